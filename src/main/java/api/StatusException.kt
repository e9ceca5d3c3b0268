package api

import com.google.android.gms.common.api.Status

// An API call failed with this status.
class StatusException(@JvmField val status: Status?) :
  Exception(status?.let { "${it.statusCode}" + (it.statusMessage?.let { message -> ": $message" } ?: "") })
