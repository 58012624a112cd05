/*
 * Builds a debug home screen in Jetpack Compose where a top-bar switch animates the scaffold
 * background between two theme container colours, a card shows a grey circle that follows drag
 * gestures, and a lazy list shows config entries collected from the view model's flow. MainCompose
 * keeps all UI state in remembered MutableState holders and hands them to small private
 * getter/setter helpers and Modifier extensions that read or write their value. Tapping a row
 * stores that entry in selectedConfig and raises dialogVisible, so the alert dialog shows the
 * entry's name and value until a button or dismissal lowers the flag.
 */
package com.alleno.prototype.module.debug.pages

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.alleno.prototype.module.debug.vm.ViewModelKt
import com.alleno.prototype.widget.compose.CusAlertDialog
import com.alleno.prototype.widget.compose.CusTopAppBar
import com.alleno.prototype.widget.compose.watermark
import com.alleno.txutils.network.model.APPConfigParam

/**
 * Reading value here, inside composition, makes the caller recompose whenever the collected list
 * changes.
 */
private fun getConfigList(state: androidx.compose.runtime.State<List<APPConfigParam>>): List<APPConfigParam> {
    return state.value
}

private fun isDialogVisible(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setDialogVisible(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}

private fun getSelectedParam(state: MutableState<APPConfigParam>): APPConfigParam {
    return state.value
}

private fun setSelectedParam(state: MutableState<APPConfigParam>, param: APPConfigParam) {
    state.value = param
}

private fun getDragOffset(state: MutableState<Offset>): Offset {
    return state.value
}

private fun setDragOffset(state: MutableState<Offset>, offset: Offset) {
    state.value = offset
}

private fun readEnablePrimaryColor(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeEnablePrimaryColor(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getAnimatedColor(state: androidx.compose.runtime.State<androidx.compose.ui.graphics.Color>): androidx.compose.ui.graphics.Color {
    return state.value
}

/**
 * Public wrappers over the private read/write helpers; the top-bar Switch uses these.
 */
fun isEnablePrimaryColor(state: MutableState<Boolean>) = readEnablePrimaryColor(state)

fun setEnablePrimaryColor(state: MutableState<Boolean>, value: Boolean) = writeEnablePrimaryColor(state, value)

/**
 * The constant key keeps the gesture detector running across recompositions. Drag start and each
 * move store the pointer position in the card's local coordinates, while end or cancel reset it to
 * Offset.Zero, which drawHandler treats as no circle.
 */
private fun Modifier.dragHandler(dragState: MutableState<Offset>): Modifier = this.pointerInput("dragging") {
    detectDragGestures(
        onDragStart = { point -> setDragOffset(dragState, point) },
        onDragEnd = { setDragOffset(dragState, Offset.Zero) },
        onDragCancel = { setDragOffset(dragState, Offset.Zero) },
        onDrag = { change, _ -> setDragOffset(dragState, change.position) }
    )
}

/**
 * Each size change moves the circle to the card centre, e.g. 400x200 px gives (200, 100), so a
 * circle shows before any drag; after a drag ends it stays hidden until the size changes again.
 */
private fun Modifier.sizeHandler(offsetState: MutableState<Offset>): Modifier = this.onSizeChanged { size ->
    setDragOffset(offsetState, Offset(size.width / 2f, size.height / 2f))
}

/**
 * Content is drawn first so the circle sits on top; a pointer exactly at (0, 0) also draws nothing
 * because that equals the Offset.Zero marker.
 */
private fun Modifier.drawHandler(offsetState: MutableState<Offset>): Modifier = this.drawWithContent {
    drawContent()
    if (getDragOffset(offsetState) != Offset.Zero) {
        drawCircle(color = Color.Gray, radius = 30.dp.toPx(), center = getDragOffset(offsetState))
    }
}

@Composable
fun MainCompose(viewModel: ViewModelKt = viewModel(), modifier: Modifier = Modifier) {
    val enablePrimaryColor = remember { mutableStateOf(false) }
    
    // Starts false, so the background first targets secondaryContainer and switches to
    // primaryContainer while the switch is on.
    val containerColor = if (readEnablePrimaryColor(enablePrimaryColor)) {
        MaterialTheme.colorScheme.primaryContainer
    } else {
        MaterialTheme.colorScheme.secondaryContainer
    }
    
    // Animates toward the new target whenever containerColor changes; the Scaffold reads the
    // animated value so each frame recomposes it.
    val animatedColor = animateColorAsState(
        targetValue = containerColor,
        label = ""
    )
    
    Scaffold(
        topBar = {
            CusTopAppBar(
                titleText = "首页",
                actions = {
                    Switch(
                        checked = isEnablePrimaryColor(enablePrimaryColor),
                        onCheckedChange = { setEnablePrimaryColor(enablePrimaryColor, it) })
                })
        },
        containerColor = getAnimatedColor(animatedColor)
    ) { innerPadding ->

        val configList = viewModel.configFlow.collectAsState(initial = ArrayList())

        // Remembered inside the Scaffold content lambda, so these live as long as that content
        // stays composed.
        val dialogVisible = remember { mutableStateOf(false) }
        val selectedConfig = remember { mutableStateOf(APPConfigParam()) }
        val dragPoint = remember { mutableStateOf(Offset.Zero) }

        Column(
            modifier = Modifier
                .padding(innerPadding)
                .watermark(text = "123456789")
        ) {
            // Padding comes before the handlers, so pointer positions and the reported size cover
            // only the inner area: 200dp height minus 10dp top and bottom gives 180dp, centred at
            // 90dp.
            Card(
                modifier = Modifier
                    .height(200.dp)
                    .fillMaxWidth()
                    .padding(10.dp)
                    .dragHandler(dragPoint)
                    .sizeHandler(dragPoint)
                    .drawHandler(dragPoint)
            ) {
            }

            // The list is empty until the flow emits because collectAsState starts from an empty
            // ArrayList. The selection is set before the flag so the dialog opens with the tapped
            // entry.
            ConfigListView(modifier = Modifier, configList = getConfigList(configList), onItemClick = { config ->
                setSelectedParam(selectedConfig, config)
                setDialogVisible(dialogVisible, true)
            })

            // Dismissal and both buttons only clear the flag; none of them changes the selected
            // entry.
            if (isDialogVisible(dialogVisible)) {
                CusAlertDialog(
                    title = "提示",
                    content = "${getSelectedParam(selectedConfig).name}\n${getSelectedParam(selectedConfig).value}",
                    onDismissRequest = { setDialogVisible(dialogVisible, false) },
                    leftButtonText = "取消",
                    leftButtonOnClick = { setDialogVisible(dialogVisible, false) },
                    rightButtonText = "确定",
                    rightButtonOnClick = { setDialogVisible(dialogVisible, false) })
            }

        }
    }
}

/**
 * Shows a header with the view model's class name and the lifecycle state read at composition,
 * then the entry count and one clickable row per entry.
 */
@Composable
private fun ConfigListView(
    modifier: Modifier = Modifier,
    configList: List<APPConfigParam>,
    vm: ViewModelKt = viewModel(),
    onItemClick: (APPConfigParam) -> Unit = {}
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // Rows are keyed by name, so entries must have unique names, because a LazyColumn rejects
    // duplicate keys.
    LazyColumn(modifier = modifier, verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item {
            Text(text = "${vm.javaClass.simpleName} ${lifecycleOwner.lifecycle.currentState}")
        }
        item {
            Divider()
        }
        item {
            Text(text = "${configList.size}")
        }
        // Each row opens the detail dialog for its config entry
        items(configList, key = { it.name }) { config ->
            Text(
                text = "${config.name}: ${config.value}",
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onItemClick(config) })
        }
    }
}
