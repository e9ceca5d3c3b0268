/*
 * Formats an id as Camera@id, so a null id gives Camera@null.
 */
package camera

// Names cameras in trace tags.
object CameraIds {
  @JvmStatic
  fun describe(id: String?): String = "Camera@$id"
}
