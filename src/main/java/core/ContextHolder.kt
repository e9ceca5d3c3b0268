package core

import android.content.Context

// Holds the context that clients and fragment hosts run in.
class ContextHolder(@JvmField val context: Context)
