package app.viewmodel

import androidx.lifecycle.ViewModel

/**
 * (Missing; its only user, ScreenshotGeneratorFragment, declares it as its fragment-scoped view
 * model and calls no member of it.)
 */
class ScreenshotViewModel : ViewModel()
