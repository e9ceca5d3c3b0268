package auth

// Who vouches for a kind-4 adapter's value.
class Authority
