/*
 * Two mutable fields, starting as not loading with no result.
 */
package image

// Whether an image is loading, and what the last load gave.
class ImageState {
  @JvmField
  var loading = false
  @JvmField
  var result: Any? = null
}
