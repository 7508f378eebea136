package org.mule.galaxy;

/** Stand-in for the registry host's result of making an item. */
public class NewItemResult {

    private final Item item;

    NewItemResult(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }
}
