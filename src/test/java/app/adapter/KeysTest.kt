/*
 * Checks four roles of DispatchAdapter, each chosen by the constructor's argument types. The roles
 * are wrapping a keyset, writing to shared preferences, a registry of primitive constructors and
 * wrappers, and building SIV parameters. Results are read either through the adapter's primary and
 * secondary fields or through the role's own methods. The two private classes are minimal registry
 * entries whose identity the assertions compare.
 */
package app.adapter

import aessiv.SivParameters
import aessiv.SivVariant
import android.content.SharedPreferences
import android.preference.PreferenceManager
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import proto.Keyset

@RunWith(RobolectricTestRunner::class)
class KeysTest {
  /**
   * The registry key is the pair of classes, so two distinct instances with the same pair collide.
   */
  private class Constructor(override val keyClass: Class<*>, override val primitiveClass: Class<*>) : PrimitiveConstructor

  /**
   * Wrappers are keyed only by this input class.
   */
  private class Wrapper(private val input: Class<*>) : PrimitiveWrapper {
    override fun inputPrimitiveClass() = input
  }

  @Test
  fun createKeepsKeysetAndItsEntries() {
    val keyset = Keyset(listOf("first", "second"))
    // The keyset itself is kept as secondary, and its entries, in their order, become primary.
    val adapter = DispatchAdapter.create(keyset)
    assertSame(keyset, adapter.secondary)
    assertEquals(listOf("first", "second"), adapter.primary)
  }

  @Test
  fun keysetWriterEditsNamedOrDefaultPreferences() {
    val context = RuntimeEnvironment.getApplication()
    (DispatchAdapter(context, "keyset", "prefs").primary as SharedPreferences.Editor).putString("keyset", "named").commit()
    (DispatchAdapter(context, "keyset", null).primary as SharedPreferences.Editor).putString("keyset", "default").commit()
    // A given preferences name selects a named store, and null selects the default store; a null
    // key name is rejected with IllegalArgumentException.
    assertEquals("named", context.getSharedPreferences("prefs", 0).getString("keyset", null))
    assertEquals("default", PreferenceManager.getDefaultSharedPreferences(context).getString("keyset", null))
    assertThrows(IllegalArgumentException::class.java) { DispatchAdapter(context, null, "prefs") }
  }

  @Test
  fun registryKeepsOneEntryAKeyAndCopiesTheBuilder() {
    val builder = DispatchAdapter(20)
    val constructor = Constructor(String::class.java, Int::class.java)
    val wrapper = Wrapper(Int::class.java)
    builder.registerPrimitiveConstructor(constructor)
    // Registering the very same object twice is accepted for both constructors and wrappers.
    builder.registerPrimitiveConstructor(constructor)
    builder.registerPrimitiveWrapper(wrapper)
    builder.registerPrimitiveWrapper(wrapper)
    // A different object under a key already taken throws instead of replacing the first entry.
    assertThrows(GeneralSecurityException::class.java) {
      builder.registerPrimitiveConstructor(Constructor(String::class.java, Int::class.java))
    }
    assertThrows(GeneralSecurityException::class.java) { builder.registerPrimitiveWrapper(Wrapper(Int::class.java)) }
    // A null constructor fails with NullPointerException rather than being stored.
    assertThrows(NullPointerException::class.java) { builder.registerPrimitiveConstructor(null) }

    // The registry takes a snapshot: the Long constructor added to the builder afterwards does not
    // show up in it.
    val registry = DispatchAdapter(RegistryBuilder(builder))
    builder.registerPrimitiveConstructor(Constructor(Long::class.java, Int::class.java))
    // primary maps the class pair to its constructor, and secondary maps the input class to its
    // wrapper.
    assertEquals(mapOf(ConstructorKey(String::class.java, Int::class.java) to constructor), registry.primary)
    assertEquals(mapOf(Int::class.java to wrapper), registry.secondary)
  }

  @Test
  fun sivParametersNeedAValidSizeAndAVariant() {
    // The builder starts with no variant, so build fails even after a valid size is set.
    val parameters = DispatchAdapter(7, false)
    parameters.setKeySize(32)
    assertThrows(GeneralSecurityException::class.java) { parameters.build() }
    parameters.secondary = SivVariant.NO_PREFIX
    // Sizes 32, 48 and 64 each build parameters equal to a directly made SivParameters with the
    // same size and variant.
    for (size in intArrayOf(32, 48, 64)) {
      parameters.setKeySize(size)
      assertEquals(SivParameters(size, SivVariant.NO_PREFIX), parameters.build())
    }
    // An invalid size is rejected at once by setKeySize, not later by build.
    assertThrows(InvalidAlgorithmParameterException::class.java) { parameters.setKeySize(16) }
    // A variant alone is not enough: with no size ever set, build throws.
    assertThrows(GeneralSecurityException::class.java) { DispatchAdapter(7, false).apply { secondary = SivVariant.NO_PREFIX }.build() }
  }
}
