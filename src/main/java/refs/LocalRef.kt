/*
 * RefCollector reads value before each emission and stores the result back.
 */
package refs

// A value that one collection keeps between its emissions.
class LocalRef {
  @JvmField
  var value: Any? = null
}
