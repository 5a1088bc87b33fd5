package app.model

/**
 * Declares no members, so an instance carries nothing but its identity.
 */
class UnusedModelJ {
}
