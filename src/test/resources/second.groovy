println 'second'
