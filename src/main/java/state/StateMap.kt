package state

// Named state values.
class StateMap : HashMap<String, Any?>()
