/*
 * Draws vector icons in their own colours at an exact size, and converts spacing units to dp at 8
 * dp per unit.
 */
package jewel

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.material.Icon as MaterialIcon

/** Shows [vector] in its own colours at the given size. */
@Composable
fun Icon(vector: ImageVector, description: String, width: Dp, height: Dp) =
    MaterialIcon(vector, description, Modifier.size(width, height), tint = Color.Unspecified)

/** [this] units of spacing. */
val Int.unit: Dp get() = (this * 8).dp

/**
 * Fractional units scale the same way: 0.5 gives 4 dp and 0.25 gives 2 dp.
 */
val Double.unit: Dp get() = (this * 8).dp
