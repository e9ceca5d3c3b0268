/*
 * onImage gets the id of the image turned to, which may be null.
 */
package image

// Hears which image an adapter turned to; the caller supplies it.
interface ImageCallback {
  fun onImage(id: String?)
}
