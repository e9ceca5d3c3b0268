// Stand-in: a type that the kind-4 constructor takes and that no served io.sentry:sentry holds.
package io.sentry.util

class h
