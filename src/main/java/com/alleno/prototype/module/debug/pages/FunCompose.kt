/*
 * Builds a debug screen of Compose demos. FunCompose puts up a Scaffold whose background color
 * animates between two theme colors picked by toggleOn; its snackbar host draws every snackbar as
 * CusSnackBar. It passes its inner padding and its one remembered SnackbarHostState into
 * PageContent. PageContent stacks independent demos in a scrolling column, each keeping its own
 * remembered state: dialogs, a suspend fetch with a spinner, linked text fields, a pager sized by
 * vm.calls, a resizable FlowRow, a LazyRow whose scroll state is reported, and a draggable box.
 * The host state is shared, so PageContent shows snackbars and CusSnackBar's button dismisses
 * them.
 */
package com.alleno.prototype.module.debug.pages

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alleno.prototype.module.debug.ui.CustomClock
import com.alleno.prototype.module.debug.vm.RequestViewModel
import com.alleno.prototype.widget.compose.CusAlertDialog
import com.alleno.txutils.ktx.cusModifier
import com.alleno.txutils.ktx.roundedShape
import com.alleno.txutils.ui.theme.getText
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Draws one snackbar as a full-width card whose button dismisses whatever snackbar the given host
 * currently shows. With the default argument the host is new and has no current snackbar, so the
 * safe call does nothing.
 */
@Composable
fun CusSnackBar(snackBarHostState: SnackbarHostState = SnackbarHostState()) {
  Card(
    modifier = Modifier.fillMaxWidth(),
    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.background),
  ) {
    Row(
      modifier = Modifier
        .padding(10.dp),
      verticalAlignment = Alignment.CenterVertically
    ) {
      Text(text = "cus snackBar")
      // Taking all leftover width with weight 1f pushes the button to the row's end.
      Spacer(modifier = Modifier.weight(1f))
      /** 取消dismiss */
      Button(
        onClick = {
          snackBarHostState.currentSnackbarData?.dismiss()
        },
      ) {

      }
    }
  }
}

@Composable
fun FunCompose() {
  val toggleOn = remember { mutableStateOf(false) }
  // The color is chosen from toggleOn on each recomposition, and animateColorAsState fades to the
  // new target instead of jumping.
  val color = if (toggleOn.value) {
    MaterialTheme.colorScheme.primaryContainer
  } else {
    MaterialTheme.colorScheme.secondaryContainer
  }

  val backgroundColor = animateColorAsState(targetValue = color, label = "")

  // Remembered so the same host survives recomposition. The snackbar host, CusSnackBar and
  // PageContent must all use this one instance for dismiss and the one-at-a-time check to see the
  // same snackbar.
  val snackBarState = remember { SnackbarHostState() }

  Scaffold(
    topBar = {

    },
    snackbarHost = {
      SnackbarHost(hostState = snackBarState) {
        // The SnackbarData passed to this lambda is unused, so every snackbar shows CusSnackBar's
        // fixed text.
        CusSnackBar(snackBarHostState = snackBarState)
      }
    },
    containerColor = backgroundColor.value,
  ) {

    // The Scaffold's inner padding is handed down and applied inside the column so content is not
    // drawn under the Scaffold's slots.
    PageContent(it, snackBarState)

  }
}

/**
 * viewModel() returns the instance held by the nearest ViewModelStoreOwner, so the calls list and
 * testSuspend outlive recomposition.
 */
@OptIn(ExperimentalLayoutApi::class, ExperimentalFoundationApi::class)
@Composable
fun PageContent(paddingValues: PaddingValues = PaddingValues(), snackBarHostState: SnackbarHostState = SnackbarHostState(), vm: RequestViewModel = viewModel()) {
  // The 10dp padding applies outside the scrolling column, and the Scaffold padding is added
  // inside it.
  Box(modifier = Modifier.padding(10.dp), contentAlignment = Alignment.TopStart) {
    Column(
      modifier = Modifier
        .fillMaxSize()
        .padding(paddingValues)
        .verticalScroll(rememberScrollState()),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      CustomClock()

      // The dialog is in the composition only while showAlert is true. Both dismiss paths reset it
      // to false, which removes the dialog.
      val showAlert = remember { mutableStateOf(false) }
      if (showAlert.value) {
        CusAlertDialog(
          onDismissRequest = {
            showAlert.value = false
          },
          title = "Hi",
          content = "", rightButtonText = "知道了", rightButtonOnClick = {
            showAlert.value = false
          },
          properties = DialogProperties(
            dismissOnBackPress = false
          )
        )
      }

      Button(
        onClick = {
          showAlert.value = true
        },
        shape = roundedShape()
      ) {

      }

      val data = remember {
        mutableStateOf("")
      }

      val loading = remember {
        mutableStateOf(false)
      }

      Text(text = data.value, color = getText())

      val scope = rememberCoroutineScope()

      // loading is set before the coroutine starts so the spinner shows on the same frame as the
      // tap. The scope belongs to this composition and is cancelled when PageContent leaves it.
      Button(
        onClick = {
          loading.value = true
          scope.launch {
            val res = vm.testSuspend()
            // A true result from testSuspend shows the server text and false shows the cached
            // text; either way loading is cleared afterwards.
            if (res) data.value = "server data loaded"
            else {
              data.value = "cached data loaded"
            }
            loading.value = false
          }
        },
        modifier = Modifier.fillMaxWidth()
      ) {
        Row(
          verticalAlignment = Alignment.CenterVertically
        ) {
          Text(text = "fetchData")
          if (loading.value) {
            // The spinner uses onPrimary so it stands out on the button's primary background.
            CircularProgressIndicator(
              modifier = Modifier
                .padding(start = 10.dp)
                .size(10.dp),
              color = MaterialTheme.colorScheme.onPrimary,
              strokeWidth = 2.dp,
            )
          }
        }
      }
      // Attached to the password field below. The account field's Next action calls requestFocus
      // on it, moving the cursor there.
      val focusRequester = remember { FocusRequester() }

      val account = remember { mutableStateOf("") }

      // Number keyboard with a Next key. Pressing Next runs onNext in keyboardActions.
      OutlinedTextField(
        value = account.value,
        onValueChange = {
          account.value = it
        },
        modifier = Modifier
          .padding(top = 30.dp)
          .fillMaxWidth(),
        label = {

        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next),
        keyboardActions = KeyboardActions(onNext = {
          focusRequester.requestFocus()
        }),
        singleLine = true
      )
      val text = remember { mutableStateOf("") }

      // PasswordVisualTransformation masks only what is drawn. text.value still holds the typed
      // characters.
      OutlinedTextField(
        value = text.value,
        onValueChange = {
          text.value = it
        },
        modifier = Modifier
          .focusRequester(focusRequester)
          .fillMaxWidth(),
        label = {

        },
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Next),
        singleLine = true
      )

      val showDialog = remember { mutableStateOf(false) }

      // The page count is a lambda, so the pager reads vm.calls.size each time it needs it and
      // follows changes to the list.
      val pagerState = rememberPagerState(pageCount = { vm.calls.size })

      // The slider's position. It drives only the "page" label below and does not scroll the
      // pager.
      val index = remember { mutableIntStateOf(0) }

      if (showDialog.value) {
        Dialog(
          onDismissRequest = {
            showDialog.value = false
          },
          properties = DialogProperties(usePlatformDefaultWidth = true)
        ) {
          Box(contentAlignment = Alignment.Center) {
            Card {
              Column(
                modifier = Modifier
                  .fillMaxSize()
                  .padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
              ) {

                // Snapping after a fling uses a linear tween. Pager keys must be unique, so every
                // call in vm.calls needs a distinct request URL.
                HorizontalPager(
                  modifier = Modifier.wrapContentWidth().wrapContentHeight(),
                  flingBehavior = PagerDefaults.flingBehavior(state = pagerState, snapAnimationSpec = tween(easing = LinearEasing)),
                  state = pagerState,
                  key = {
                    vm.calls[it].request().url.toString()
                  },
                ) {
                  // Every page shows the same two texts. The page index passed to this lambda is
                  // not used.
                  Text(
                    text = "749",
                    fontSize = 20.sp,
                    fontWeight = FontWeight.W500,
                    color = getText(),
                  )

                  Text(
                    text = "a18 clock",
                    fontWeight = FontWeight.W500,
                    color = getText(),
                    fontSize = 30.sp,
                  )
                }

                // With steps = size - 2 over 0..size - 1 there is one stop per page, one apart. For
                // example, 5 calls give 3 steps and stops 0, 1, 2, 3, 4. roundToInt snaps the
                // float to that integer.
                Slider(
                  value = index.intValue.toFloat(),
                  onValueChange = {
                    index.intValue = it.roundToInt()
                  },
                  steps = (vm.calls.size - 2).coerceAtLeast(0),
                  valueRange = 0f..(vm.calls.size - 1).coerceAtLeast(0).toFloat()
                )

                // With one call or none the slider range is 0..0 and steps is 0, so index stays 0.
                Text(
                  text = "page ${index.intValue}",
                  fontWeight = FontWeight.W500,
                  color = getText(),
                  fontSize = 30.sp,
                )
              }
            }

          }

        }
      }

      Button(
        onClick = {
          showDialog.value = true
        },
        shape = roundedShape()
      ) {

      }

      // showSnackbar suspends until the snackbar is dismissed or times out, and
      // currentSnackbarData is non-null for that whole time. Taps during that time skip the launch
      // instead of queuing another snackbar.
      val snackBarScope = rememberCoroutineScope()

      Button(
        onClick = {
          // only one snackbar at a time
          if (snackBarHostState.currentSnackbarData == null) {
            snackBarScope.launch {
              snackBarHostState.showSnackbar(message = "cus snackBar")
            }
          }
        },
        shape = roundedShape()
      ) {

      }

      // Child count for the FlowRow, starting at 3. The minus button has no lower bound. repeat
      // runs zero times for any count of 0 or below, so from -2 it takes three taps on plus before
      // box 0 reappears.
      val childSize = remember { mutableIntStateOf(3) }

      Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
      ) {
        FilledIconButton(
          onClick = { childSize.intValue += 1 },
        ) {

        }
        FilledIconButton(
          onClick = { childSize.intValue -= 1 },
        ) {

        }
      }

      // animateContentSize comes first so height changes animate when children are added or
      // removed and rows wrap. Items in each line are spaced evenly, and lines are 10dp apart.
      FlowRow(
        modifier = Modifier
          .animateContentSize()
          .fillMaxWidth()
          .cusModifier()
          .background(Color.LightGray)
          .padding(vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalArrangement = Arrangement.SpaceEvenly
      ) {
        repeat(childSize.intValue) {
          Box(
            modifier = Modifier
              .size(80.dp)
              .clip(RoundedCornerShape(10.dp))
              .background(MaterialTheme.colorScheme.primary), contentAlignment = Alignment.Center
          ) {
            // it is the zero-based index, so boxes read 0 up to childSize - 1.
            Text(
              text = "$it", color = Color.White, textAlign = TextAlign.Center
            )
          }
        }

      }

      // Each tap flips like, which swaps the filled and outlined heart icons.
      val like = remember { mutableStateOf(false) }

      FilledIconButton(
        onClick = { like.value = !like.value },
      ) {
        Icon(imageVector = if (like.value) { Icons.Filled.Favorite } else { Icons.Filled.FavoriteBorder }, contentDescription = "like")
      }

      // Rebuilt on every recomposition of PageContent rather than remembered. repeat(40) fills it
      // with "0" to "39".
      val labels = ArrayList<String>()

      repeat(40) {
        labels.add(it.toString())
      }

      val listState = rememberLazyListState()

      LazyRow(
        modifier = Modifier
          .background(Color.LightGray)
          .fillMaxWidth()
          .height(100.dp),
        state = listState,
        contentPadding = PaddingValues(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
      ) {
        // No key is given, so items are identified by position.
        items(labels) {
          Box(
            modifier = Modifier
              .size(80.dp)
              .clip(RoundedCornerShape(10.dp))
              .background(MaterialTheme.colorScheme.primary), contentAlignment = Alignment.Center
          ) {
            Text(
              modifier = Modifier, text = it, color = Color.White, textAlign = TextAlign.Center
            )
          }
        }
      }

      val listInfo = remember {
        mutableStateOf("")
      }

      // Keyed on Unit, so this starts once when PageContent enters the composition. snapshotFlow
      // reruns its block whenever isScrollInProgress or layoutInfo changes and emits only when the
      // string differs from the last one. The "before" text shows while scrolling and the "end"
      // text once scrolling stops.
      LaunchedEffect(Unit) {
        snapshotFlow {
          // Before the row's first layout no item is visible, and the index reads null.
          if (listState.isScrollInProgress) {
            "before Index: ${listState.layoutInfo.visibleItemsInfo.firstOrNull()?.index}, isScrolling: ${listState.isScrollInProgress}"
          } else "end Index: ${listState.layoutInfo.visibleItemsInfo.firstOrNull()?.index}, isScrolling: ${listState.isScrollInProgress}"
        }.collect {
          // Writing the state recomposes the Text below with the latest string.
          listInfo.value = it
        }
      }

      Text(text = listInfo.value)

      // Offsets are in pixels and grow by each drag delta. Dragging 12.6px right makes offsetX
      // 12.6, and the box is placed at roundToInt, 13px.
      val offsetX = remember {
        mutableStateOf(0f)
      }
      val offsetY = remember {
        mutableStateOf(0f)
      }

      // The offset lambda is read during layout, so drags move the box without recomposing it.
      // Because offset comes before background and size, the whole box moves.
      Box(
        modifier = Modifier
          .offset { IntOffset(offsetX.value.roundToInt(), offsetY.value.roundToInt()) }
          .cusModifier()
          .background(Color.Blue)
          .size(50.dp)
          .pointerInput(Unit) {
            // pointerInput(Unit) keeps one detector for the box's lifetime. Consuming each change
            // stops the enclosing verticalScroll from also acting on the drag.
            detectDragGestures(onDrag = { pointerInputChange, offset ->
              pointerInputChange.consume()
              offsetX.value += offset.x
              offsetY.value += offset.y
            }
            )
          }
      )

    }
  }
}
