package menu

import android.view.Menu

// The menu of a compat action mode.
interface CompatMenu : Menu
