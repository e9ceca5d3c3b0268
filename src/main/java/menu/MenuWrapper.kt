package menu

import android.content.Context
import android.view.Menu

// The framework Menu that a framework callback gets for a compat menu.
class MenuWrapper(@JvmField val context: Context, menu: CompatMenu?) : Menu by menu!!
