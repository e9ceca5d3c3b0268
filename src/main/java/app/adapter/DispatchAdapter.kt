/*
 * Packs many unrelated behaviours into one class: an integer kind, either passed in or fixed by
 * each constructor, picks the mode, and the two untyped slots primary and secondary hold that
 * mode's state. Each method casts those slots to the types its matching constructor stored, so a
 * method works only on an instance built for that mode; on another kind the casts throw
 * ClassCastException. The modes include preference editing for a keyset name, Sentry log
 * filtering, camera opening, registries of primitive constructors and wrappers, AES-SIV parameter
 * building, glyph and span handling in editable text, action-mode callbacks, flow collection,
 * fragment lifecycle forwarding and SoundPool caching. State is mostly set once in a constructor
 * and then changed in place, while setKeySize, setCallback, onCancel and detachListener reassign a
 * slot.
 */
package app.adapter

import aessiv.SivParameters
import aessiv.SivVariant
import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Bundle
import android.os.Trace
import android.preference.PreferenceManager
import android.text.Editable
import android.text.Selection
import android.util.LongSparseArray
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import animation.ViewAnimations
import api.StatusException
import audio.AudioContext
import audio.AudioLogger
import auth.Authority
import binding.Binding
import binding.BindingSource
import bounds.BoundFlags
import bounds.BoundsCallback
import bounds.ItemLayoutParams
import camera.CameraConfig
import camera.CameraIds
import camera.CameraSession
import channel.ChannelHolder
import checked.CheckedCollector
import collectors.ForwardingCollector
import com.google.android.gms.common.api.Status
import compat.CallbackWrapper
import compat.Mapper
import core.ContextHolder
import delegate.AppDelegate
import delegate.FadeListener
import emoji.GlyphChecker
import emoji.GlyphInfo
import emoji.GlyphSpan
import emoji.PaintGlyphChecker
import events.EventSink
import events.StreamHandler
import factory.Factory
import flow.ValueCollector
import flow.ValueFlow
import fragment.Fragment
import fragment.FragmentManager
import image.ImageCallback
import image.ImageState
import inject.LazyValue
import io.sentry.ILogger
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import java.net.MalformedURLException
import java.net.URI
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.util.Collections
import java.util.HashMap
import java.util.PriorityQueue
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.coroutineContext
import menu.CompatMenu
import menu.MenuWrapper
import mode.CompatActionMode
import payload.Payload
import platform.Platform
import proto.Keyset
import provider.ChannelProvider
import refs.LocalRef
import sized.SizedBuffer
import soundpool.LoadCompleteListener
import soundpool.SoundPoolHolder
import state.StateMap
import store.ChannelClient
import tasks.TaskSource
import text.SpanCreator
import threads.CameraThreads
import transform.RefCollector
import transform.TransformFlow

// Multi-purpose adapter; most members only apply to one value of [kind].
class DispatchAdapter : Component,
    Binding,
    ValueFlow,
    ILogger,
    StreamHandler,
    Factory {
  /**
   * Mode selector fixed at construction. collect branches on it (0xb, 0xc, anything else), and the
   * other methods assume the kind set by their own constructor.
   */
  @JvmField
  val kind: Int
  /**
   * First untyped slot; its type depends on kind, for example the BoundsCallback for 0x1a, the
   * FragmentManager for 0x13, or the Int key size after setKeySize.
   */
  @JvmField
  var primary: Any? = null
  /**
   * Second untyped slot; for the event-sink modes it holds the current EventSink, and setCallback,
   * onCancel and detachListener replace or clear it.
   */
  @JvmField
  var secondary: Any? = null

  /**
   * Takes secondary before primary in its argument list; create uses this overload with kind 0.
   */
  constructor(
    kind: Int,
    secondary: Any?,
    primary: Any?
  ) {
    this.kind = kind
    this.secondary = secondary
    this.primary = primary
  }

  /**
   * The flag is ignored and both slots stay null until something assigns them.
   */
  constructor(kind: Int, flag: Boolean) {
    this.kind = kind
  }

  /**
   * Same as the three-argument form but with primary first; flag is not read.
   */
  constructor(primary: Any?, secondary: Any?, kind: Int, flag: Boolean) {
    this.kind = kind

    this.primary = primary
    this.secondary = secondary
  }

  /**
   * Kind 20 gets two HashMaps, 21 a LongSparseArray plus a PriorityQueue, and any other value two
   * synchronized WeakHashMaps, whose entries can disappear once their keys are no longer strongly
   * referenced elsewhere.
   */
  constructor(kind: Int) {
    this.kind = kind

    when (kind) {
      20 -> {
        primary = HashMap<Any, Any>()
        secondary = HashMap<Any, Any>()
      }
      21 -> {
        primary = LongSparseArray<Any>()
        secondary = PriorityQueue<Any>()
      }
      else -> {
        // dispatchStatus locks on these same map objects while copying them, which is the locking
        // a synchronizedMap needs around iteration.
        primary = Collections.synchronizedMap(WeakHashMap<Any, Any>())
        secondary = Collections.synchronizedMap(WeakHashMap<Any, Any>())
      }
    }
  }

  /**
   * The third argument is never stored; the string goes to secondary and the authority to primary.
   */
  constructor(value: String?, authority: Authority?, extra: io.sentry.util.h?) {
    this.kind = 0x4

    this.secondary = value
    this.primary = authority
  }

  /**
   * The byte only tells this overload apart from the one-argument ChannelHolder constructor;
   * Platform.initialize runs after both slots are set.
   */
  constructor(holder: ChannelHolder?, marker: Byte) {
    this.kind = 0x1d
    this.secondary = StateMap()

    this.primary = holder
    Platform.initialize()
  }

  constructor(url: String?, headers: HashMap<Any?, Any?>?) {
    this.kind = 0xf
    io.sentry.util.Objects.requireNonNull(url, "url is required")
    try {
      this.primary = URI.create(url).toURL()
    } catch (e: MalformedURLException) {
      throw IllegalArgumentException("Failed to compose the Sentry's server URL.", e)
    }
    this.secondary = headers
  }

  /**
   * The copy-on-write list lets dispatch iterate a snapshot while the list changes during
   * iteration.
   */
  constructor(manager: FragmentManager?) {
    this.kind = 0x13

    this.primary = manager
    this.secondary = CopyOnWriteArrayList<Any>()
  }

  constructor(source: BindingSource?) {
    this.kind = 0x1

    this.primary = source
    this.secondary = SizedBuffer(8)
  }

  /**
   * Copies both builder maps, so later changes to the builder do not reach this registry; the
   * entries themselves are shared, not cloned.
   */
  constructor(builder: RegistryBuilder) {
    this.kind = 0x14

    this.primary = HashMap<Any?, Any?>(builder.constructors)
    this.secondary = HashMap<Any?, Any?>(builder.wrappers)
  }

  constructor(context: Context, prefsKeysetName: String?, prefsFileName: String?) {
    this.kind = 0xa

    // Only the application context is kept, so the editor does not hold on to an activity. A null
    // file name selects the default preferences file.
    var context = context
    // Checked before the context is touched, so a null keyset name fails without opening any
    // preferences.
    if (prefsKeysetName == null) {
      throw IllegalArgumentException("keysetName cannot be null")
    }
    // The keyset name goes in secondary and the preferences editor in primary.
    secondary = prefsKeysetName
    context = context.applicationContext
    primary =
      prefsFileName?.let { context.getSharedPreferences(it, Context.MODE_PRIVATE).edit() }
      ?: PreferenceManager.getDefaultSharedPreferences(context).edit()
  }

  /**
   * Only secondary is set; primary stays null.
   */
  constructor(payload: Payload?) {
    this.kind = 0x17

    this.secondary = payload
  }

  constructor(config: CameraConfig, session: CameraSession?) {
    this.kind = 0x3

    this.primary = config
    this.secondary = session
  }

  /**
   * Kind 0xc selects the RefCollector branch of collect, which reads primary as the source flow
   * and secondary as the transform.
   */
  constructor(source: ValueFlow?, transform: Function2<*, *, *>?) {
    this.kind = 0xc

    this.primary = source
    this.secondary = transform
  }

  /**
   * The LazyValue is resolved only inside openCamera, so building this instance does not fetch the
   * camera service.
   */
  constructor(cameraManager: LazyValue, threads: CameraThreads) {
    this.kind = 0x2

    this.primary = cameraManager
    this.secondary = threads
  }

  /**
   * The span creator is not stored; the checker goes to secondary, where hasGlyphFor reads it.
   */
  constructor(wrapper: CallbackWrapper?, spanCreator: SpanCreator?, checker: PaintGlyphChecker?) {
    this.kind = 0x5

    this.primary = wrapper
    this.secondary = checker
  }

  /**
   * One BoundFlags object is reused for every child checked in findAdjacentView; its flags start
   * at 0.
   */
  constructor(callback: BoundsCallback?) {
    this.kind = 0x1a

    this.primary = callback
    val boundFlags = BoundFlags()
    boundFlags.flags = 0

    this.secondary = boundFlags
  }

  /**
   * secondary maps AudioAttributes to the SoundPoolHolder that getOrCreatePool built for them.
   */
  constructor(logger: AudioLogger?) {
    this.kind = 0x19

    this.primary = logger
    this.secondary = HashMap<Any, Any>()
  }

  /**
   * Registers this instance as the holder's handler during construction, after primary is set;
   * detachListener later clears it with null.
   */
  constructor(holder: ChannelHolder) {
    this.kind = 0x18

    this.primary = holder
    holder.setHandler(this)
  }

  companion object {
    /**
     * Stores the keyset in secondary and the entries built from its key list in primary.
     */
    @JvmStatic
    fun create(keyset: Keyset): DispatchAdapter {
      return DispatchAdapter(0, keyset, KeyEntries.of(keyset.keyList()))
    }

    /**
     * Treats each GlyphSpan as one unit, deleting the whole span when a plain delete or backspace
     * touches it. It returns true only when it deleted text, so the caller falls back to normal
     * key handling otherwise. Example: span 3..5 with the cursor at 5 and backspace removes 3..5;
     * with the cursor at 3 and backspace nothing matches, and the method returns false.
     */
    @JvmStatic
    fun handleDeleteKey(editable: Editable, event: KeyEvent, forwardDelete: Boolean): Boolean {
      // If this is not a simple key press, exit the method.
      if (!KeyEvent.metaStateHasNoModifiers(event.metaState)) {
        return false
      }

      // Search for spans (or nothing) at the cursor position
      val selectionStart: Int = Selection.getSelectionStart(editable)
      val selectionEnd: Int = Selection.getSelectionEnd(editable)
      // A missing cursor or a non-empty selection is left to ordinary editing.
      if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
        return false
      }
      val spans: Array<GlyphSpan>? = editable.getSpans(selectionStart, selectionEnd, GlyphSpan::class.java)

      // If there are no spans, exit the method.
      if (spans == null || spans.size == 0) {
        return false
      }

      // Check if a span and the cursor position match the demand
      for (span in spans) {
        val spanStart: Int = editable.getSpanStart(span)
        val spanEnd: Int = editable.getSpanEnd(span)
        // If the key pressed is backspace, the cursor is at the end of the span,
        // or anywhere within the span, remove the entire span.
        // - OR -
        // If the key pressed is delete, the cursor is at the beginning of a
        // span, or anywhere within the span, remove the entire span.
        if (forwardDelete && spanStart == selectionStart
          || !forwardDelete && spanEnd == selectionStart // the cursor is placed in the middle of the span
          || (selectionStart > spanStart) && (selectionStart < spanEnd)
        ) {
          // Only the first matching span is removed, even when several overlap the cursor.
          editable.delete(spanStart, spanEnd)

          // The real key press was consumed so we will return true
          return true
        }
      }
      return false
    }

    /**
     * Shared static slot; no method of this class assigns or reads it.
     */
    @JvmField
    var instance: DispatchAdapter? = null
  }

  /**
   * Walks children of the callback's layout from fromIndex toward toIndex, toIndex excluded, and
   * measures each child's extent along one axis: horizontal when callback.kind is 0, vertical
   * otherwise. The first child that passes BoundFlags.boundsMatch under preferredFlags is returned
   * at once. Otherwise the result is the last child that passed under acceptableFlags, or null,
   * which is also the result when fromIndex equals toIndex.
   */
  fun findAdjacentView(fromIndex: Int, toIndex: Int, preferredFlags: Int, acceptableFlags: Int): View? {
    val boundFlags = secondary as BoundFlags
    val callback = primary as BoundsCallback

    // The parent range is the layout size minus padding on the chosen axis; e.g. width 400 with
    // paddings 10 and 20 gives 10..380.
    val parentStart: Int
    when (callback.kind) {
      0 -> parentStart = callback.layout.paddingLeft()
      else -> parentStart = callback.layout.paddingTop()
    }
    val parentEnd: Int
    when (callback.kind) {
      0 -> {
        val layout = callback.layout
        parentEnd = layout.width - layout.paddingRight()
      }
      else -> {
        val layout = callback.layout
        parentEnd = layout.height - layout.paddingBottom()
      }
    }

    var next: View? = null
    // Walks in either direction; from 5 to 2 visits 5, 4, 3.
    val increment = if (toIndex > fromIndex) 1 else -1
    var i = fromIndex
    while (i != toIndex) {
      val child: View = callback.layout.childAt(i)
      val childStart: Int
      val marginStart: Int
      val childEnd: Int
      val marginEnd: Int
      when (callback.kind) {
        0 -> {
          val layoutParams = child.layoutParams as ItemLayoutParams
          // The child's extent grows by its decoration insets here and by its margins below; left
          // 100, inset 4 and margin 8 give a start of 88.
          childStart = child.left - layoutParams.decorInsets.left
          marginStart = layoutParams.leftMargin
          childEnd = child.right + layoutParams.decorInsets.right
          marginEnd = layoutParams.rightMargin
        }
        else -> {
          val layoutParams = child.layoutParams as ItemLayoutParams
          childStart = child.top - layoutParams.decorInsets.top
          marginStart = layoutParams.topMargin
          childEnd = child.bottom + layoutParams.decorInsets.bottom
          marginEnd = layoutParams.bottomMargin
        }
      }

      // All four bounds are rewritten before every check, since the same BoundFlags object is
      // shared by every child and both flag sets.
      boundFlags.parentStart = parentStart
      boundFlags.parentEnd = parentEnd
      boundFlags.childStart = childStart - marginStart
      boundFlags.childEnd = childEnd + marginEnd

      // A zero flag set skips that check completely.
      if (preferredFlags != 0) {
        boundFlags.flags = preferredFlags
        if (boundFlags.boundsMatch()) {
          return child
        }
      }
      if (acceptableFlags != 0) {
        boundFlags.flags = acceptableFlags
        if (boundFlags.boundsMatch()) {
          // Keeps overwriting, so the acceptable match furthest along the walk wins.
          next = child
        }
      }

      i += increment
    }

    return next
  }

  /**
   * Caches the answer in info.glyphStatus: 0 means not yet checked, 1 no glyph, 2 glyph present.
   * Only the first call for a given info builds the string and queries the paint; later calls just
   * compare the cached value with 2.
   */
  fun hasGlyphFor(text: CharSequence, start: Int, end: Int, info: GlyphInfo): Boolean {
    if (info.glyphStatus == 0) {
      val checker = secondary as GlyphChecker
      val table = info.table()
      val offset = table.offset(8)
      if (offset != 0) {
        table.buffer.getShort(offset + table.position)
      }
      val paintChecker = checker as PaintGlyphChecker

      // The cached builder is created on first use and then cleared and reused for each check.
      val builderCache = PaintGlyphChecker.builderCache
      if (builderCache.get() == null) {
        builderCache.set(StringBuilder())
      }
      val sb = builderCache.get() as StringBuilder
      sb.setLength(0)

      // Copies characters start inclusive to end exclusive; start equal to end checks an empty
      // string.
      for (index in start until end) {
        sb.append(text[index])
      }
      info.glyphStatus = if (paintChecker.paint.hasGlyph(sb.toString())) 2 else 1
    }
    return info.glyphStatus == 2
  }

  /**
   * The callback hears about the destroyed mode first. After that, any pending popup show is
   * cancelled, the action-mode view fades to alpha 0, and the delegate's mode is cleared, insets
   * are requested again, and onModeChanged runs last.
   */
  fun finishActionMode(mode: CompatActionMode?) {
    val wrapper = primary as CallbackWrapper

    wrapper.callback.onDestroyActionMode(wrapper.wrapActionMode(mode))

    val delegate = secondary as AppDelegate
    if (delegate.actionModePopup != null) {
      delegate.window.decorView.removeCallbacks(delegate.showActionModePopup)
    }
    if (delegate.actionModeView != null) {
      val fadeAnimator = delegate.fadeAnimator
      // A running fade is cancelled first so that two animators never drive the same view.
      fadeAnimator?.cancel()

      val animator = ViewAnimations.animate(delegate.actionModeView)
      animator.alpha(0f)
      delegate.fadeAnimator = animator
      animator.setListener(FadeListener(2, this))
    }
    delegate.actionMode = null

    delegate.subDecor.requestApplyInsets()

    delegate.onModeChanged()
  }

  /**
   * Insets are requested before the callback runs.
   */
  fun prepareActionMode(mode: CompatActionMode?, menu: Menu?): Boolean {
    (secondary as AppDelegate).subDecor.requestApplyInsets()

    val wrapper = primary as CallbackWrapper
    val callback = wrapper.callback
    val wrappedMode = wrapper.wrapActionMode(mode)
    val menus = wrapper.menus
    // Each compat menu is wrapped once and the wrapper is cached, so repeated prepares hand the
    // callback the same wrapper object.
    var framework = menus.get(menu) as Menu?
    if (framework == null) {
      framework = MenuWrapper(wrapper.context, menu as CompatMenu?)
      menus.put(menu, framework)
    }
    return callback.onPrepareActionMode(wrappedMode, framework)
  }

  /**
   * Clears the loading flag and the old result before notifying the callback, so the callback sees
   * the reset state.
   */
  fun resetWith(imageId: String?) {
    val imageState = primary as ImageState
    imageState.loading = false
    imageState.result = null
    (secondary as ImageCallback).onImage(imageId)
  }

  /**
   * Wraps the open call in a trace section named after the camera; the finally block ends the
   * section on the same thread even when the open throws.
   */
  @Throws(CameraAccessException::class)
  fun openCamera(cameraId: String?, callback: CameraDevice.StateCallback?) {
    val cameraManager = (primary as LazyValue).get() as CameraManager?
    val traceTag: String = CameraIds.describe(cameraId) + "#openCamera"
    try {
      Trace.beginSection(traceTag)
      val manager = cameraManager!!
      val executor = (secondary as CameraThreads).executor.value
      // A null manager, id or callback fails with NullPointerException from the non-null
      // assertions, inside the traced section.
      manager.openCamera(cameraId!!, executor, callback!!)
    } finally {
      Trace.endSection()
    }
  }

  /**
   * Keys each constructor by the pair of key class and primitive class. Registering an equal
   * object again does nothing; a different object under a taken key throws
   * GeneralSecurityException, and null throws NullPointerException before the key is built.
   */
  @Throws(GeneralSecurityException::class)
  fun registerPrimitiveConstructor(primitiveConstructor: PrimitiveConstructor?) {
    @Suppress("UNCHECKED_CAST")
    val primitiveConstructors = primary as HashMap<ConstructorKey, PrimitiveConstructor>
    if (primitiveConstructor == null) {
      throw NullPointerException("primitive constructor must be non-null")
    }
    val key = ConstructorKey(primitiveConstructor.keyClass, primitiveConstructor.primitiveClass)
    if (primitiveConstructors.containsKey(key)) {
      val existing = primitiveConstructors[key]!!
      // Equality is tested in both directions, so an equals that agrees only one way still counts
      // as a conflict.
      if (existing == primitiveConstructor && primitiveConstructor == existing) {
        return
      }
      throw GeneralSecurityException(
        "Attempt to register non-equal PrimitiveConstructor object for already existing object of type: " +
          key
      )
    }
    primitiveConstructors.put(key, primitiveConstructor)
  }

  /**
   * Same rules as registerPrimitiveConstructor, but keyed only by the wrapper's input primitive
   * class.
   */
  @Throws(GeneralSecurityException::class)
  fun registerPrimitiveWrapper(wrapper: PrimitiveWrapper) {
    @Suppress("UNCHECKED_CAST")
    val primitiveWrappers = secondary as HashMap<Class<*>, PrimitiveWrapper>

    val inputClass: Class<*> = wrapper.inputPrimitiveClass()
    if (primitiveWrappers.containsKey(inputClass)) {
      val existing = primitiveWrappers[inputClass]!!
      if (existing == wrapper && wrapper == existing) {
        return
      }
      throw GeneralSecurityException(
        ("Attempt to register non-equal PrimitiveWrapper object or input class object for already" +
          " existing object of type" +
          inputClass)
      )
    }
    primitiveWrappers.put(inputClass, wrapper)
  }

  @Throws(InvalidAlgorithmParameterException::class)
  fun setKeySize(keySize: Int) {
    // Only 32, 48 or 64 pass; 16, for example, throws, and primary stays unchanged.
    if (keySize != 32 && keySize != 48 && keySize != 64) {
      throw InvalidAlgorithmParameterException(
        String.format(
          "Invalid key size %d; only 32-byte, 48-byte and 64-byte AES-SIV keys are supported", keySize
        )
      )
    }
    this.primary = keySize
  }

  /**
   * The plus operator builds a new map, so the caller's arguments stay untouched, and an existing
   * "event" key is overwritten only in the copy. With no sink, nothing is sent.
   */
  fun trackEvent(eventName: String?, arguments: HashMap<String?, Any?>) {
    val sink = secondary as EventSink?
    sink?.send(
      arguments + ("event" to eventName)
    )
  }

  /**
   * Snapshots both maps under their own locks, so the loops below iterate copies, not the live
   * maps.
   */
  fun dispatchStatus(includeAll: Boolean, status: Status?) {
    val resultMap: HashMap<Any?, Any?> // unsynchronized clone
    synchronized(primary as Map<*, *>) {
      resultMap = HashMap<Any?, Any?>(primary as Map<*, *>)
    }

    val taskMap: HashMap<Any?, Any?>
    synchronized(secondary as Map<*, *>) {
      taskMap = HashMap<Any?, Any?>(secondary as Map<*, *>)
    }

    for (entry in resultMap.entries) {
      if (includeAll || entry.value as Boolean) {
        entry.key!!
        throw ClassCastException()
      }
    }

    // Only entries whose value is true are failed, unless includeAll is set; each such TaskSource
    // gets a StatusException built from status.
    for (entry in taskMap.entries) {
      if (!includeAll && !(entry.value as Boolean)) {
        continue
      }
      (entry.key as TaskSource).trySetError(StatusException(status))
    }
  }

  override suspend fun collect(collector: ValueCollector) {
    when (kind) {
      0xb -> {
        // Runs the start action on a checked collector before collecting the upstream flow.
        val checkedCollector = CheckedCollector(collector, coroutineContext)
        try {
          @Suppress("UNCHECKED_CAST")
          val action = primary as suspend (CheckedCollector) -> Unit
          action.invoke(checkedCollector)
        } finally {
          checkedCollector.release()
        }
        (secondary as ValueFlow).collect(collector)
      }
      0xc -> {
        // A fresh LocalRef for each collect call keeps repeated or concurrent collections from
        // sharing state.
        val ref = LocalRef()
        val source = primary as ValueFlow
        val transform = secondary as Function2<*, *, *>
        source.collect(RefCollector(ref, collector, transform))
      }
      else -> {
        val source = primary as TransformFlow
        val mapper = secondary as Mapper
        source.collect(ForwardingCollector(4, collector, mapper))
      }
    }
  }

  /**
   * trackEvent sends through this sink and detachListener closes it; null disables both.
   */
  override fun setCallback(callback: EventSink?) {
    secondary = callback
  }

  @Throws(GeneralSecurityException::class)
  fun build(): SivParameters {
    // The key size is checked first, so with neither value set the message names the key size.
    // setKeySize(64) plus a variant yields SivParameters(64, variant).
    if (primary == null) {
      throw GeneralSecurityException("Key size is not set")
    }
    val variant = if (secondary == null) {
      throw GeneralSecurityException("Variant is not set")
    } else secondary as SivVariant

    return SivParameters(
      primary as Int,
      variant
    )
  }

  /**
   * Forwards to the delegate logger in secondary only when one is present and isEnabled accepts
   * the level.
   */
  override fun log(level: SentryLevel,
    message: String,
    vararg args: Any?) {
    val logger = secondary as ILogger?
    if (logger != null && isEnabled(level)) {
      logger.log(level, message, *args)
    }
  }

  /**
   * Keeps one SoundPool per distinct AudioAttributes; a later call with equal attributes returns
   * at once without building another pool.
   */
  fun getOrCreatePool(context: AudioContext) {
    val attributes = context.audioAttributes()
    @Suppress("UNCHECKED_CAST")
    val pools = secondary as HashMap<AudioAttributes, SoundPoolHolder>
    if (pools.containsKey(attributes)) return

    val pool = SoundPool.Builder()
      .setAudioAttributes(attributes)
      .setMaxStreams(32)
      .build()
    (primary as AudioLogger).info("Create SoundPool with $attributes")

    val soundPoolHolder = SoundPoolHolder(pool)
    // The load listener is attached before the holder goes into the map.
    pool.setOnLoadCompleteListener(LoadCompleteListener(this, soundPoolHolder))
    pools[attributes] = soundPoolHolder
  }

  /**
   * A null level is never enabled. Otherwise debug mode must be on and the level must rank at
   * least the diagnostic level; with diagnostic level WARNING, ERROR passes and INFO does not.
   */
  override fun isEnabled(level: SentryLevel?): Boolean {
    val options = primary as SentryOptions

    val minLevel = options.diagnosticLevel
    return if (level == null) {
      false
    } else options.isDebug && level.ordinal >= minLevel.ordinal
  }

  /**
   * Same filter as the message-only overload, passing the throwable through.
   */
  override fun log(level: SentryLevel,
    throwable: Throwable?,
    message: String,
    vararg args: Any?) {
    val logger = secondary as ILogger?
    if (logger != null && isEnabled(level)) {
      logger.log(level, throwable, message, *args)
    }
  }

  /**
   * Builds a new ChannelClient on every call from the holder's context and the provider's current
   * channel; nothing is cached.
   */
  override fun get(): Any {
    val context = (primary as ContextHolder).context
    val channel = (secondary as ChannelProvider).get()
    return ChannelClient(context, channel)
  }

  /**
   * Same filter again, for the overload that takes the throwable after the message.
   */
  override fun log(level: SentryLevel,
    message: String,
    throwable: Throwable?) {
    val logger = secondary as ILogger?
    if (logger != null && isEnabled(level)) {
      logger.log(level, message, throwable)
    }
  }

  fun dispatchFragmentPreAttached(f: Fragment, recursive: Boolean) {
    // Forward to the dispatcher of the parent fragment's manager first.
    val parent = (primary as FragmentManager).parent
    if (parent != null) {
      // The parent manager's dispatcher always receives true for recursive, whatever this call
      // got.
      parent.parentManager().lifecycleDispatcher.dispatchFragmentPreAttached(f, true)
    }
    val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw ClassCastException()
      }
      if (recursive) {
        throw NullPointerException()
      }
      throw NullPointerException()
    }
  }

  fun dispatchFragmentAttached(f: Fragment, recursive: Boolean) {
    val parent = (primary as FragmentManager).parent
    if (parent != null) {
      // Forwards to the parent manager's dispatcher before looking at this manager's listener
      // list, as in every dispatch method here.
      parent.parentManager().lifecycleDispatcher.dispatchFragmentAttached(f, true)
    }
    val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw ClassCastException()
      }
      if (recursive) {
        throw NullPointerException()
      }
      throw NullPointerException()
    }
  }

  fun dispatchFragmentPreCreated(f: Fragment, recursive: Boolean) {
    val parent = (primary as FragmentManager).parent
    if (parent != null) {
      parent.parentManager().lifecycleDispatcher.dispatchFragmentPreCreated(f, true)
    }
    val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw ClassCastException()
      }
      if (recursive) {
        throw NullPointerException()
      }
      throw NullPointerException()
    }
  }

  fun dispatchFragmentCreated(f: Fragment, recursive: Boolean) {
    val parent = (primary as FragmentManager).parent
    if (parent != null) {
      parent.parentManager().lifecycleDispatcher.dispatchFragmentCreated(f, true)
    }
    val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw ClassCastException()
      }
      if (recursive) {
        throw NullPointerException()
      }
      throw NullPointerException()
    }
  }

  fun dispatchFragmentActivityCreated(f: Fragment, recursive: Boolean) {
    val parent = (primary as FragmentManager).parent
    if (parent != null) {
      parent.parentManager().lifecycleDispatcher.dispatchFragmentActivityCreated(f, true)
    }
    val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw ClassCastException()
      }
      if (recursive) {
        throw NullPointerException()
      }
      throw NullPointerException()
    }
  }

  /**
   * Drops the sink, so later trackEvent calls send nothing and detachListener skips the closing
   * message.
   */
  override fun onCancel() {
    secondary = null
  }

  fun dispatchFragmentStarted(f: Fragment, recursive: Boolean) {
    val parent = (primary as FragmentManager).parent
    if (parent != null) {
      parent.parentManager().lifecycleDispatcher.dispatchFragmentStarted(f, true)
    }
    val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw ClassCastException()
      }
      if (recursive) {
        throw NullPointerException()
      }
      throw NullPointerException()
    }
  }

  fun dispatchFragmentResumed(f: Fragment, recursive: Boolean) {
    val parent = (primary as FragmentManager).parent
    if (parent != null) {
      parent.parentManager().lifecycleDispatcher.dispatchFragmentResumed(f, true)
    }
    val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw ClassCastException()
      }
      if (recursive) {
        throw NullPointerException()
      }
      throw NullPointerException()
    }
  }

  fun dispatchFragmentPaused(f: Fragment, recursive: Boolean) {
    val parent = (primary as FragmentManager).parent
    if (parent != null) {
      parent.parentManager().lifecycleDispatcher.dispatchFragmentPaused(f, true)
    }
    val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw ClassCastException()
      }
      if (recursive) {
        throw NullPointerException()
      }
      throw NullPointerException()
    }
  }

  fun dispatchFragmentStopped(f: Fragment, recursive: Boolean) {
    val parent = (primary as FragmentManager).parent
    if (parent != null) {
      parent.parentManager().lifecycleDispatcher.dispatchFragmentStopped(f, true)
    }
    val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw ClassCastException()
      }
      if (recursive) {
        throw NullPointerException()
      }
      throw NullPointerException()
    }
  }

  fun dispatchFragmentSaveInstanceState(f: Fragment,
    outState: Bundle?, recursive: Boolean) {
    val parent = (primary as FragmentManager).parent
    if (parent != null) {
      // The bundle is passed to the parent unchanged.
      parent.parentManager().lifecycleDispatcher.dispatchFragmentSaveInstanceState(f, outState, true)
    }
    val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw ClassCastException()
      }
      if (recursive) {
        throw NullPointerException()
      }
      throw NullPointerException()
    }
  }

  fun dispatchFragmentViewDestroyed(f: Fragment, recursive: Boolean) {
    val parent = (primary as FragmentManager).parent
    if (parent != null) {
      parent.parentManager().lifecycleDispatcher.dispatchFragmentViewDestroyed(f, true)
    }
    val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw ClassCastException()
      }
      if (recursive) {
        throw NullPointerException()
      }
      throw NullPointerException()
    }
  }

  fun dispatchFragmentDestroyed(f: Fragment, recursive: Boolean) {
    val parent = (primary as FragmentManager).parent
    if (parent != null) {
      parent.parentManager().lifecycleDispatcher.dispatchFragmentDestroyed(f, true)
    }
    val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw ClassCastException()
      }
      if (recursive) {
        throw NullPointerException()
      }
      throw NullPointerException()
    }
  }

  fun dispatchFragmentViewCreated(f: Fragment, v: View, recursive: Boolean) {
    val parent = (primary as FragmentManager).parent
    if (parent != null) {
      // The created view is passed to the parent together with the fragment.
      parent.parentManager().lifecycleDispatcher.dispatchFragmentViewCreated(f, v, true)
    }
    val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw ClassCastException()
      }
      if (recursive) {
        throw NullPointerException()
      }
      throw NullPointerException()
    }
  }

  fun dispatchFragmentDetached(f: Fragment, recursive: Boolean) {
    val parent = (primary as FragmentManager).parent
    if (parent != null) {
      parent.parentManager().lifecycleDispatcher.dispatchFragmentDetached(f, true)
    }
    val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw ClassCastException()
      }
      if (recursive) {
        throw NullPointerException()
      }
      throw NullPointerException()
    }
  }

  /**
   * Closes the event stream and then unregisters this handler from the holder; the holder is
   * cleared even when no sink is set.
   */
  fun detachListener() {
    val sink = secondary as EventSink?

    if (sink != null) {
      val owner = sink.owner
      // Only the first end of the still active sink sends the closing message.
      if (!sink.ended.getAndSet(true) && owner.second.get() === sink) {
        val target = owner.third
        // The closing message carries the target's name and a null payload.
        target.sender.send(target.name, null)
      }
      // Clearing the sink makes a second detach skip the closing step.
      secondary = null
    }
    (primary as ChannelHolder).setHandler(null)
  }
}
