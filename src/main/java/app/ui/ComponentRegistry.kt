/*
 * Keeps one shared registry that maps string keys to component classes and, optionally, to state
 * classes. The companion creates the instance and registers three built-in components when it is
 * first initialized. register checks every condition before it stores anything, so a rejected key
 * leaves both maps unchanged.
 */
package app.ui

import com.brirolia.mindly.library.GComponent
import com.brirolia.mindly.library.components.ClipNative
import com.brirolia.mindly.library.components.GestureDetectorNative
import com.brirolia.mindly.library.components.WrapperNative
import kotlin.reflect.KClass
import kotlin.reflect.full.isSubclassOf

class ComponentRegistry private constructor() {
    companion object {
        val instance = ComponentRegistry()

        init {
            instance.apply {
                register("WrapperNative", WrapperNative::class)
                register("ClipNative", ClipNative::class)
                register("GestureDetectorNative", GestureDetectorNative::class)
            }
        }
    }

    private val componentTypes = mutableMapOf<String, KClass<*>>()
    /**
     * Filled only when register gets a stateType, so a key can have a component class and no state
     * class.
     */
    val stateTypes = mutableMapOf<String, KClass<*>>()

    /**
     * The component class registered under key, or null.
     */
    fun componentType(key: String): KClass<*>? = componentTypes[key]

    fun register(
            key: String,
            componentType: KClass<*>,
            stateType: KClass<*>? = null) {
        // Registering a key a second time throws, even when the classes are identical.
        if (componentTypes[key] != null) {
            throw Exception("Component with key `$key` is already registered")
        }
        if (stateTypes[key] != null) {
            throw Exception("State with key `$key` is already registered")
        }
        if (!componentType.isSubclassOf(GComponent::class)) {
            throw Exception("Component with key `$key` is not a GComponent")
        }
        componentTypes[key] = componentType
        if (stateType != null) {
            stateTypes[key] = stateType
        }
    }
}
