/*
 * Renders a small HTML subset as Compose text. The body fragment is parsed with Jsoup and split by
 * nodeGroups into block elements and runs of inline nodes. HtmlGroup recurses into blocks and
 * picks a layout per tag. HtmlText turns each inline run into one annotated string through
 * appendNode. Links carry URL annotations, which HtmlText hit-tests against the last text layout
 * to open them on tap and highlight them on hover. Images load asynchronously in rememberImage and
 * appear as inline content once ready.
 */
package compose.jewel

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jetbrains.toolbox.demo.LocalExternalResourceLoader
import com.jetbrains.toolbox.demo.LocalOsIntegration
import compose.components.LinkTag
import jewel.Icon
import jewel.icons.icon.externalLink
import jewel.unit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import jewel.icons.Icon as Icons
import org.jetbrains.skia.Image as SkiaImage

/** Shows simple HTML: paragraphs, lists, headings, emphasis, links (opened in the browser) and images. */
@Composable
fun SimpleHtmlView(html: String) {
    val groups = remember(html) { nodeGroups(Jsoup.parseBodyFragment(html).body().childNodes()) }
    Column(verticalArrangement = Arrangement.spacedBy(1.unit)) { groups.forEach { HtmlGroup(it) } }
}

/** Splits [nodes] into single block elements and runs of inline nodes, dropping runs of whitespace only. */
private fun nodeGroups(nodes: List<Node>): List<NodeGroup> {
    val groups = mutableListOf<NodeGroup>()
    var inline = mutableListOf<Node>()
    fun flush() {
        // A run of only blank text nodes is dropped; any element or non-blank text keeps the whole
        // run, blanks included. A fresh list is started because the old one now belongs to the
        // group.
        if (inline.any { it !is TextNode || !it.isBlank }) groups += NodeGroup(false, inline)
        inline = mutableListOf()
    }
    for (node in nodes) {
        // Each block element forms its own group and closes the run before it, which keeps
        // document order: text, p, b, text gives run(text), p, run(b, text).
        if (node is Element && node.isBlock) {
            flush()
            groups += NodeGroup(true, listOf(node))
        } else {
            inline += node
        }
    }
    // Flushes the trailing inline run after the last block.
    flush()
    return groups
}

@Composable
private fun HtmlGroup(group: NodeGroup) {
    // Inline runs need no layout and go straight to text.
    if (!group.isBlock) return HtmlText(group.nodes)
    val element = group.nodes.single() as Element
    // Child groups are computed once per element.
    val children = remember(element) { nodeGroups(element.childNodes()) }
    val content = @Composable {
        Column(verticalArrangement = Arrangement.spacedBy(0.5.unit)) { children.forEach { HtmlGroup(it) } }
    }
    // li gets a bullet before its content, ul and ol are indented one unit, headings use bold
    // subtitle1, and other blocks just stack their children.
    when (element.normalName()) {
        "li" -> Row { Text("\u2022 "); content() }
        "ul", "ol" -> Column(Modifier.padding(start = 1.unit)) { content() }
        "h1", "h2", "h3", "h4", "h5", "h6" ->
            ProvideTextStyle(MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Bold), content)
        else -> content()
    }
}

@Composable
private fun HtmlText(nodes: List<Node>) {
    val osIntegration = LocalOsIntegration.current
    // The hovered URL and the last layout persist across recompositions; a hover change rebuilds
    // the text so the hovered link can restyle.
    var hoveredUrl by remember { mutableStateOf<String?>(null) }
    var layout by remember { mutableStateOf<TextLayoutResult?>(null) }
    // Rebuilt on each composition; appendNode adds image entries while it builds the text.
    val inlineContent = mutableMapOf<String, InlineTextContent>()
    val text = buildAnnotatedString { nodes.forEach { appendNode(it, hoveredUrl, inlineContent) } }
    val linkMark = InlineTextContent(Placeholder(12.sp, 12.sp, PlaceholderVerticalAlign.TextCenter)) {
        Icon(Icons.externalLink, "", 12.dp, 12.dp)
    }
    // Both link-mark ids map to the same 12-unit icon, so hovering does not change it.
    inlineContent[LinkTag.EXTERNAL_LINK_CONTENT_ID] = linkMark
    inlineContent[LinkTag.EXTERNAL_LINK_HOVERED_CONTENT_ID] = linkMark

    // Maps a pointer position to a character offset in the last layout and returns the URL
    // annotation there; it gives null before the first layout or when the position is off a link.
    fun urlAt(position: Offset): String? = layout?.getOffsetForPosition(position)?.let {
        text.getStringAnnotations(LinkTag.URL_ANNOTATION_TAG, it, it).firstOrNull()?.item
    }
    Text(
        text,
        Modifier
            .pointerInput(text) { detectTapGestures { position -> urlAt(position)?.let { osIntegration.openUrl(it) } } }
            .onPointerEvent(PointerEventType.Move) { hoveredUrl = urlAt(it.changes.first().position) }
            .onPointerEvent(PointerEventType.Exit) { hoveredUrl = null },
        inlineContent = inlineContent,
        onTextLayout = { layout = it },
    )
}

// Not restartable: a loaded image must rebuild the whole text, not append to a finished builder.
@Composable
@NonRestartableComposable
private fun AnnotatedString.Builder.appendNode(node: Node, hoveredUrl: String?, inlineContent: MutableMap<String, InlineTextContent>) {
    // Text nodes append their text; non-element nodes such as comments add nothing.
    if (node is TextNode) return append(node.text())
    if (node !is Element) return
    when (node.normalName()) {
        "br" -> append('\n')
        "a" -> {
            // The link goes through LinkTag with the id url|text and is drawn hovered when its url
            // equals the hovered one.
            val url = node.attr("href")
            LinkTag(url, url + "|" + node.text(), true).annotate(this, url == hoveredUrl)
        }
        "img" -> {
            val src = node.attr("src")
            // Width and height attributes that are missing or not integers fall back to the
            // image's own size.
            val image = rememberImage(src, node.attr("width").toIntOrNull(), node.attr("height").toIntOrNull())
            // Until the image loads, or if loading fails, it adds nothing to the text.
            if (image != null) {
                val placeholder = with(LocalDensity.current) {
                    Placeholder(image.actualWidth.toSp(), image.actualHeight.toSp(), PlaceholderVerticalAlign.TextCenter)
                }
                // Entries are keyed by src, so images with the same src share one entry. The alt
                // text, or U+FFFD when alt is empty, is the alternate text.
                inlineContent["img:$src"] = InlineTextContent(placeholder) { image(it) }
                appendInlineContent("img:$src", node.attr("alt").ifEmpty { "\uFFFD" })
            }
        }
        else -> {
            // Other elements only style their children; unknown tags such as span pass them
            // through with an empty style.
            val style = when (node.normalName()) {
                "b", "strong" -> SpanStyle(fontWeight = FontWeight.Bold)
                "i", "em" -> SpanStyle(fontStyle = FontStyle.Italic)
                "code" -> SpanStyle(fontFamily = FontFamily.Monospace)
                else -> SpanStyle()
            }
            withStyle(style) { node.childNodes().forEach { appendNode(it, hoveredUrl, inlineContent) } }
        }
    }
}

/** Loads the image at [src] off the UI thread; null until loaded or when it can't be read. */
@Composable
private fun rememberImage(src: String, width: Int?, height: Int?): InlineImageContent? {
    val loader = LocalExternalResourceLoader.current
    val density = LocalDensity.current
    // Restarts when src changes. Loading and decoding run on the IO dispatcher, and any failure
    // yields null.
    return produceState<InlineImageContent?>(null, src) {
        value = withContext(Dispatchers.IO) {
            runCatching {
                val bytes = loader.load(src)
                val image = SkiaImage.makeFromEncoded(bytes)
                with(density) {
                    // Sizes in dp come from the attributes when given; otherwise, the pixel size
                    // is converted with the current density.
                    InlineImageContent(src, density, image, width?.dp ?: image.width.toDp(), height?.dp ?: image.height.toDp(), bytes)
                }
            }.getOrNull()
        }
    }.value
}
