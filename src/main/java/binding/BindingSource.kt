package binding

// Where a kind-1 adapter takes its bound values from; the caller supplies it.
interface BindingSource
