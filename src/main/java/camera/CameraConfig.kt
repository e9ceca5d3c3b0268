package camera

// The settings a kind-3 adapter holds for a camera.
class CameraConfig
