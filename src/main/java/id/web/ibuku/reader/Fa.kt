/*
 * Draws a drawable resource as a Material3 Icon, sized 20dp and tinted with the surrounding
 * content color unless the caller overrides them.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
fun Fa(
    resId: Int,
    description: String?,
    modifier: Modifier = Modifier.size(20.dp),
    tint: Color = LocalContentColor.current
) {
    // A null description makes the icon decorative for accessibility.
    Icon(painter = painterResource(resId), contentDescription = description, modifier = modifier, tint = tint)
}
