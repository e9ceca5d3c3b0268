/*
 * Names the two AES-SIV output forms that SivParameters pairs with a key size.
 */
package aessiv

// Whether AES-SIV output carries a key-id prefix.
enum class SivVariant {
  NO_PREFIX,
  PREFIXED
}
