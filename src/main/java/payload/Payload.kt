package payload

// The data a kind-0x17 adapter carries.
class Payload
