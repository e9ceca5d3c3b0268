package binding

// Marks an object that can be bound to a BindingSource.
interface Binding
