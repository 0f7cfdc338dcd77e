/*
 * Each function here is a static forwarder on the JVM class ComposeCalls. It turns plain Float,
 * Int and Long arguments into Dp, TextUnit or Color, then passes them to the matching Compose or
 * ConstraintLayout call. None of them keeps state. The @Composable ones can only run inside a
 * composition, like the calls they wrap.
 */
@file:JvmName("ComposeCalls")

package com.dalvono.swallow.core.ui.ota

import androidx.compose.material.AlertDialog
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.HorizontalAnchorable
import androidx.constraintlayout.compose.VerticalAnchorable

/*
 * Java cannot name the Compose members whose parameters are inline classes (Dp, Color, TextUnit): their JVM
 * names carry a hash suffix (linkTo-VpY3zN4, Text-fLXpl1I, buttonColors-ro_MJ88, ...). The decompiled OTA
 * screens call them through these forwarders. Colours are packed Color values (ColorKt.Color(argb)); 0 means
 * the library default.
 */

private fun color(packed: Long) = if (packed == 0L) Color.Unspecified else Color(packed.toULong())

/**
 * The horizontal and vertical overloads differ only in anchor type; a marginDp of 16f becomes a
 * 16.dp margin.
 */
fun linkTo(anchorable: HorizontalAnchorable, anchor: ConstraintLayoutBaseScope.HorizontalAnchor, marginDp: Float) =
  anchorable.linkTo(anchor, marginDp.dp)

fun linkTo(anchorable: VerticalAnchorable, anchor: ConstraintLayoutBaseScope.VerticalAnchor, marginDp: Float) =
  anchorable.linkTo(anchor, marginDp.dp)

fun dimensionValue(dp: Float) = Dimension.value(dp.dp)

/**
 * A fontSizeSp of 14 becomes 14.sp; zero or a negative value passes TextUnit.Unspecified instead.
 */
@Composable
fun Text(text: String, modifier: Modifier, color: Long, fontSizeSp: Int) =
  Text(text, modifier, color(color), if (fontSizeSp > 0) fontSizeSp.sp else TextUnit.Unspecified)

/**
 * A nonzero value replaces only the background; every other colour keeps its ButtonDefaults value.
 */
@Composable
fun buttonColors(backgroundColor: Long): ButtonColors =
  if (backgroundColor == 0L) ButtonDefaults.buttonColors() else ButtonDefaults.buttonColors(color(backgroundColor))

/**
 * Here 0 yields Color.Unspecified, with no theme colour put in its place as AlertDialog below
 * does.
 */
@Composable
fun LinearProgressIndicator(progress: Float, modifier: Modifier, color: Long) =
  LinearProgressIndicator(progress, modifier, color(color))

@Composable
fun CircularProgressIndicator(modifier: Modifier, color: Long) = CircularProgressIndicator(modifier, color(color))

/**
 * text is passed by name because the library AlertDialog's next positional parameter after
 * confirmButton is modifier; a 0 background reads MaterialTheme.colors.surface during composition.
 */
@Composable
fun AlertDialog(
  onDismissRequest: () -> Unit, confirmButton: @Composable () -> Unit, text: @Composable () -> Unit,
  backgroundColor: Long
) = AlertDialog(
  onDismissRequest, confirmButton, text = text,
  backgroundColor = if (backgroundColor == 0L) MaterialTheme.colors.surface else color(backgroundColor)
)
