package app.ideas

/**
 * An identity told apart from every other one: each new value takes the next number.
 */
data class IdentityValue(val value: Int = IdGenerator.`_access$_nextIdentity`())
