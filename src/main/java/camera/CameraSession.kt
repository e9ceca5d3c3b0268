package camera

// An open camera session that a kind-3 adapter holds.
class CameraSession
