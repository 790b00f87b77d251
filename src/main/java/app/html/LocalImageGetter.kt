package app.html

/** The explanation sheet's name for the one HTML image getter of the app (cached images, scaled to width). */
typealias LocalImageGetter = ImageGetter
