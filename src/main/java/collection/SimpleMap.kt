package collection

// A plain key-value map.
class SimpleMap : HashMap<Any?, Any?>()
