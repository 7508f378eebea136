package org.mule.galaxy.script;

/** Stand-in for the registry host's scheduled run of a script, on a cron expression. */
public class ScriptJob {

    private String name;
    private String description;
    private String expression;
    private Script script;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public Script getScript() {
        return script;
    }

    public void setScript(Script script) {
        this.script = script;
    }
}
