package aessiv

// AES-SIV parameters: the key size in bytes and the output variant.
data class SivParameters(val keySize: Int, val variant: SivVariant)
