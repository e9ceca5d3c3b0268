package bounds

// What a bounds check measures: kind 0 along the horizontal axis, any other kind vertically.
class BoundsCallback(@JvmField val kind: Int, @JvmField val layout: ItemLayout)
