package app.adapter

// Marks a class that the library hands out as one of its parts.
interface Component
