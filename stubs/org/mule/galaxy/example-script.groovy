println 'Nightly cleanup'
