println 'first'
