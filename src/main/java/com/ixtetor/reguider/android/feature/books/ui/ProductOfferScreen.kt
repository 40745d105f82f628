/*
 * Renders the purchase offer for one book and starts WeChat Pay checkout from it.
 * ProductOfferViewModel holds the product, order, loading and error state. The screen loads the
 * product whenever the book key changes, hands each pending order to WechatPayLauncher, and
 * reports launch failures back to the view model. Login is gated by two local flags: one shows a
 * prompt dialog, the other swaps the whole screen for LoginScreen until the user backs out or logs
 * in. The helpers at the end turn that state, the login status and the purchase flags into the
 * button label, enabled state, price text and notices, each checking its conditions in a fixed
 * order.
 */
package com.ixtetor.reguider.android.feature.books.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Create
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.Public
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixtetor.reguider.android.R
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.core.auth.TokenManager
import com.ixtetor.reguider.android.core.ui.ReGuiderFontSize
import com.ixtetor.reguider.android.core.ui.ReGuiderLineHeight
import com.ixtetor.reguider.android.feature.auth.ui.LoginScreen
import com.ixtetor.reguider.android.feature.books.model.Book
import com.ixtetor.reguider.android.feature.payment.model.PaymentProduct
import com.ixtetor.reguider.android.feature.payment.model.WechatPayOrder
import com.ixtetor.reguider.android.feature.payment.wechat.WechatPayLaunchResult
import com.ixtetor.reguider.android.feature.payment.wechat.WechatPayLauncher
import java.math.BigDecimal
import java.util.Locale
import kotlin.math.abs

/**
 * Tag and link pairs for the agreement line in PurchaseBottomBar. The tag labels a string
 * annotation, and the link is the payload that the UriHandler opens when that span is tapped.
 */
private const val PRIVACY_POLICY_TAG = "privacy_policy"
private const val PRIVACY_POLICY_URL = "https://docs.example/re-guider/privacy-policy.md?platform=android"
private const val USER_AGREEMENT_TAG = "user_agreement"
private const val USER_AGREEMENT_URL = "https://docs.example/re-guider/user-agreement.md?platform=android"

/**
 * Static content for FeaturesCard, rendered top to bottom in list order. Each entry pairs a
 * Material icon and its tint with a paler tile background behind it.
 */
private val offerFeatures = listOf(
    OfferFeature(
        icon = Icons.Default.Description,
        iconTint = Color(0xFF3A8DFF),
        iconBackground = Color(0xFFEAF3FF),
        title = "沉浸式双语精读",
        subtitle = "支持原文中英对照，无干扰交互式深度阅读"
    ),
    OfferFeature(
        icon = Icons.Default.Create,
        iconTint = Color(0xFFFF8A3D),
        iconBackground = Color(0xFFFFF1E5),
        title = "全流程闭环练习",
        subtitle = "含单词预习、阅读技巧及理解能力测验"
    ),
    OfferFeature(
        icon = Icons.Default.Lightbulb,
        iconTint = Color(0xFFC04CE3),
        iconBackground = Color(0xFFF7E9FC),
        title = "高阶思维与写作",
        subtitle = "提供写作结构框架，启发批判性思维"
    ),
    OfferFeature(
        icon = Icons.Default.Public,
        iconTint = Color(0xFF34C759),
        iconBackground = Color(0xFFE9F9ED),
        title = "百科知识拓展",
        subtitle = "深度解析与文章主题相关的背景知识"
    )
)

/**
 * Entry point for the offer screen. onBack is used only by the close button in the top bar.
 * Backing out of the login screen just returns here.
 */
@Composable
fun ProductOfferScreen(
    book: Book,
    modifier: Modifier = Modifier,
    onBack: () -> Unit
) {
    // Keying the view model by book key gives each book its own ProductOfferViewModel in the same
    // store, so one book's product or order state never shows up on another book's offer.
    val viewModel: ProductOfferViewModel = viewModel(
        key = "product-offer-${book.key}",
        factory = ProductOfferViewModelFactory(
            paymentRepository = AppContainer.paymentRepository,
            book = book
        )
    )
    // The State object is kept alongside the delegated value because the bottom-bar builder takes
    // the holder itself, while the body of this function reads plain fields through uiState.
    val uiStateHolder = viewModel.uiState.collectAsStateWithLifecycle()
    val uiState by uiStateHolder
    val sessionStateHolder = TokenManager.sessionState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val accentColor = offerAccentColor(book)
    // Two separate flags are used: showLoginPrompt opens the confirmation dialog, and
    // showLoginScreen, set from the dialog's confirm button, replaces this screen with
    // LoginScreen.
    val showLoginPrompt = remember { mutableStateOf(false) }
    val showLoginScreen = remember { mutableStateOf(false) }

    // Runs loadProduct on first composition and again whenever the book key changes. Recomposition
    // alone does not repeat the load.
    LaunchedEffect(book.key) {
        viewModel.loadProduct()
    }

    // Keyed on the order's outTradeNo, so the effect restarts only for a new order. When the key
    // goes back to null, the restart finds no order and returns at once.
    LaunchedEffect(uiState.orderToLaunch?.outTradeNo) {
        val order = uiState.orderToLaunch ?: return@LaunchedEffect
        // The view model is told the order has been taken before the external pay app is started,
        // and this happens whether or not the launch succeeds.
        viewModel.consumeOrderToLaunch()
        // Started needs nothing further here. A Failure's message goes back to the view model so
        // it can surface as an error.
        when (val result = WechatPayLauncher.launch(context, order)) {
            is WechatPayLaunchResult.Started -> Unit
            is WechatPayLaunchResult.Failure -> viewModel.onWechatLaunchFailed(result.message)
        }
    }

    // LoginScreen takes over the whole composition. On success the product is reloaded, because
    // availability and purchase state can depend on the signed-in account.
    if (showLoginScreen.value) {
        LoginScreen(
            onBack = { showLoginScreen.value = false },
            onLoginSuccess = {
                showLoginScreen.value = false
                viewModel.loadProduct()
            }
        )
        // The early return skips the Surface and the login dialog while LoginScreen is showing.
        return
    }

    Surface(
        modifier = modifier.fillMaxSize(),
        color = Color(0xFFF6F5FA)
    ) {
        // The bottom bar gets the state holders, the view model and the prompt flag, so it can
        // read the latest state and open the login dialog without this function passing callbacks.
        Scaffold(
            bottomBar = {
                ProductOfferScreenProductOfferScreenClosure6x1(book, uiStateHolder, sessionStateHolder, viewModel, showLoginPrompt)()
            },
            containerColor = Color(0xFFF6F5FA)
        ) { innerPadding ->
            val notice = inlineNotice(
                loading = uiState.isLoading,
                loadError = uiState.errorMessage,
                createOrderError = uiState.createOrderErrorMessage,
                isCreatingOrder = uiState.isCreatingOrder,
                purchased = book.purchased == true || uiState.product?.purchased == true
            )
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                ProductOfferTopBar(onBack = onBack)
                ProductOfferHeader(book = book, accentColor = accentColor)
                // The notice is computed in the Scaffold content from the current state, and the
                // card is left out entirely when inlineNotice returns null. Purchase counts as
                // true if either the Book flag or the loaded product says purchased.
                if (notice != null) {
                    InlineNoticeCard(
                        message = notice.message,
                        isError = notice.isError,
                        modifier = Modifier.padding(horizontal = 20.dp)
                    )
                }
                Box(modifier = Modifier.padding(horizontal = 20.dp)) {
                    FeaturesCard()
                }
            }
        }
    }

    if (showLoginPrompt.value) {
        // Dismissing the dialog only clears the prompt flag. The confirm button's handler receives
        // both flags so it can switch from the prompt to the login screen.
        AlertDialog(
            onDismissRequest = { showLoginPrompt.value = false },
            confirmButton = {
                TextButton(
                    onClick = ProductOfferScreenProductOfferScreenClosure8x1x1(showLoginPrompt, showLoginScreen)
                ) { Text("去登录") }
            },
            dismissButton = {
                TextButton(onClick = ProductOfferScreenProductOfferScreenClosure9x1x1(showLoginPrompt)) {
                    Text("取消")
                }
            },
            title = { Text("需要登录") },
            text = { Text("请先登录后再购买课程。") }
        )
    }
}

/**
 * A single close button aligned to the start. It calls onBack and does nothing else.
 */
@Composable
private fun ProductOfferTopBar(
    onBack: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // shadow comes before clip so the elevation is drawn outside the circle instead of being
        // cut off. clickable comes after clip so the touch ripple stays circular.
        Box(
            modifier = Modifier
                .size(44.dp)
                .shadow(elevation = 10.dp, shape = CircleShape)
                .clip(CircleShape)
                .background(Color.White)
                .clickable { onBack() },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Default.Cancel,
                contentDescription = "Close",
                modifier = Modifier.size(24.dp),
                tint = Color(0xFF8E8E93)
            )
        }
    }
}

@Composable
private fun ProductOfferHeader(
    book: Book,
    accentColor: Color
) {
    // remember has no keys because the text is constant. Only the middle phrase gets the bold
    // green span, matching the check icon's tint.
    val benefitText = remember {
        buildAnnotatedString {
            append("一旦购买后，为您锁定 ")
            withStyle(SpanStyle(color = Color(0xFF2E7D32), fontWeight = FontWeight.Bold)) {
                append("完整权益")
            }
            append("\n畅享本册所有单元内容")
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The cover has a fixed 80 by 110 dp size, and the text column takes the remaining width
        // through weight(1f).
        BookOfferCover(book = book, accentColor = accentColor)

        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Text(
                text = book.title,
                color = Color(0xFF111111),
                style = MaterialTheme.typography.headlineSmall
            )
            Text(
                text = "Lexile: ${book.lexile}",
                color = Color(0xFF8E8E93),
                style = MaterialTheme.typography.bodySmall.copy(
                    fontSize = ReGuiderFontSize.caption,
                    lineHeight = ReGuiderLineHeight.caption
                )
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0xFFEAF6E8))
                    .padding(horizontal = 10.dp, vertical = 9.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top
            ) {
                Icon(
                    imageVector = Icons.Default.CheckCircle,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 1.dp)
                        .size(18.dp),
                    tint = Color(0xFF2E7D32)
                )
                Text(
                    text = benefitText,
                    color = Color(0xFF111111),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

@Composable
private fun BookOfferCover(
    book: Book,
    accentColor: Color
) {
    // Uses a bundled drawable when the book key is known. Otherwise it draws a gradient tile from
    // the accent colour with the book key printed on it.
    val coverRes = offerCoverResId(book)
    if (coverRes != null) {
        Image(
            painter = painterResource(id = coverRes),
            contentDescription = "${book.title} cover",
            modifier = Modifier
                .size(width = 80.dp, height = 110.dp)
                .shadow(elevation = 8.dp, shape = RoundedCornerShape(8.dp))
                .clip(RoundedCornerShape(10.dp)),
            contentScale = ContentScale.Crop
        )
    } else {
        // The gradient runs from the accent colour at 55% alpha to the full colour, so books
        // without artwork still differ by colour.
        Box(
            modifier = Modifier
                .size(width = 80.dp, height = 110.dp)
                .shadow(elevation = 8.dp, shape = RoundedCornerShape(8.dp))
                .clip(RoundedCornerShape(10.dp))
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(accentColor.copy(alpha = 0.55f), accentColor)
                    )
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = book.key,
                color = Color.White,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Matching uses uppercase with Locale.ROOT, so "re2" and "Re2" both map to the RE2 drawable, and
 * device-locale case rules such as Turkish dotted i cannot change the result. Unknown keys return
 * null.
 */
internal fun offerCoverResId(book: Book): Int? = when (book.key.uppercase(Locale.ROOT)) {
    "RE2" -> R.drawable.book_re2
    "RE3" -> R.drawable.book_re3
    "RE4" -> R.drawable.book_re4
    "RE5" -> R.drawable.book_re5
    "REF" -> R.drawable.book_ref
    "RE1" -> R.drawable.book_re1
    else -> null
}

// Picks a stable accent color for the book from its index.
private fun offerAccentColor(book: Book): Color {
    // The index is taken modulo the palette size after abs. For example, index 7 gives 7 % 6 = 1,
    // the green, and index -8 gives 8 % 6 = 2, the yellow.
    val palette = listOf(
        Color(0xFF4CC9F0),
        Color(0xFF74C69D),
        Color(0xFFFFB703),
        Color(0xFFB07DFF),
        Color(0xFFFF7B7B),
        Color(0xFF6FA8FF)
    )
    return palette[abs(book.index) % palette.size]
}

@Composable
private fun FeaturesCard() {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // One row per entry of offerFeatures, with 12 dp between rows from the Column
            // arrangement.
            offerFeatures.forEach { feature ->
                FeatureBenefitRow(feature = feature)
            }
        }
    }
}

@Composable
private fun FeatureBenefitRow(
    feature: OfferFeature,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(44.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(feature.iconBackground),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = feature.icon,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = feature.iconTint
            )
        }
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text(
                text = feature.title,
                color = Color(0xFF111111),
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                text = feature.subtitle,
                color = Color(0xFF8E8E93),
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/**
 * Stateless bottom bar. Label, enabled state and footer all come from the helpers below, and the
 * tap is forwarded unchanged to onPrimaryAction, so those helpers must agree on which state means
 * which action.
 */
@Composable
internal fun PurchaseBottomBar(
    state: ProductOfferUiState,
    book: Book,
    isLoggedIn: Boolean,
    onPrimaryAction: () -> Unit
) {
    val actionText = primaryActionText(state, book, isLoggedIn)
    val canPurchase = isPrimaryActionEnabled(state, book, isLoggedIn)
    // Chooses which of the two errors appears under the button. The order-creation error wins when
    // both are set.
    val footerMessage = resolveFooterMessage(state.errorMessage, state.createOrderErrorMessage)
    val uriHandler = LocalUriHandler.current
    val agreementLinkStyle = SpanStyle(color = Color(0xFF0A84FF))
    // Built once without keys. pushStringAnnotation and pop mark only the two bracketed titles as
    // links, so taps on the surrounding words find no annotation.
    val agreementText = remember {
        buildAnnotatedString {
            append("确认购买即代表同意")
            pushStringAnnotation(tag = USER_AGREEMENT_TAG, annotation = USER_AGREEMENT_URL)
            withStyle(agreementLinkStyle) {
                append("《用户协议》")
            }
            // pop closes the user-agreement annotation here. Without it, the joining text and the
            // privacy span would sit inside the same annotation range.
            pop()
            append(" 与 ")
            pushStringAnnotation(tag = PRIVACY_POLICY_TAG, annotation = PRIVACY_POLICY_URL)
            withStyle(agreementLinkStyle) {
                append("《隐私政策》")
            }
            pop()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White.copy(alpha = 0.96f))
            .navigationBarsPadding()
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = "一次购买 · 终身有效 · 无后续费用",
            modifier = Modifier.align(Alignment.CenterHorizontally),
            color = Color(0xFFE74C3C),
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.Bold
        )

        // When the button is disabled it stays visible in grey with white text, so the price and
        // the reason label can still be read.
        Button(
            onClick = onPrimaryAction,
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            enabled = canPurchase,
            shape = RoundedCornerShape(28.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF17171A),
                contentColor = Color.White,
                disabledContainerColor = Color(0xFFB7BAC3),
                disabledContentColor = Color.White
            )
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The price sits at the start and the action label is pushed to the end by the
                // weighted Spacer between them.
                Text(
                    text = resolveBottomBarPrice(state.product),
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = actionText,
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // Shown only when resolveFooterMessage returns non-null, that is, when either a load error
        // or an order-creation error is present.
        if (footerMessage != null) {
            Text(
                text = footerMessage,
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFFD64545),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall
            )
        }

        Text(
            text = "虚拟商品购买后不支持退款",
            modifier = Modifier.fillMaxWidth(),
            color = Color(0xFF8E8E93),
            style = MaterialTheme.typography.bodySmall.copy(
                fontSize = ReGuiderFontSize.tiny,
                lineHeight = ReGuiderLineHeight.meta
            ),
            textAlign = TextAlign.Center
        )

        // The click handler asks for annotations at the exact tapped character offset and opens
        // the first one found. Taps outside the two link spans do nothing.
        ClickableText(
            text = agreementText,
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.bodySmall.copy(
                color = Color(0xFF8E8E93),
                fontSize = ReGuiderFontSize.tiny,
                lineHeight = ReGuiderLineHeight.meta,
                textAlign = TextAlign.Center
            ),
            onClick = { offset ->
                agreementText
                    .getStringAnnotations(start = offset, end = offset)
                    .firstOrNull()
                    ?.let { uriHandler.openUri(it.item) }
            }
        )
    }
}

/**
 * The same box is used for progress, success and error notices. isError only switches between red
 * and green colour pairs.
 */
@Composable
private fun InlineNoticeCard(
    message: String,
    isError: Boolean,
    modifier: Modifier = Modifier
) {
    // Red pair for errors and green pair for everything else, including the loading and
    // order-preparing messages.
    val background = if (isError) Color(0xFFFDECEC) else Color(0xFFEAF6E8)
    val textColor = if (isError) Color(0xFFD64545) else Color(0xFF2E7D32)

    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(background)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = message,
            color = textColor,
            style = MaterialTheme.typography.bodySmall.copy(fontSize = ReGuiderFontSize.badge)
        )
    }
}

/**
 * Dispatches the single bottom-bar tap. When none of the branches matches, for example while an
 * order is already being created, the tap does nothing.
 */
internal fun onPrimaryAction(
    state: ProductOfferUiState,
    book: Book,
    isLoggedIn: Boolean,
    viewModel: ProductOfferViewModel,
    onRequireLogin: () -> Unit
) {
    when {
        !isLoggedIn -> onRequireLogin()
        // A load failure with no product turns the button into a retry. This check comes before
        // the purchase check, so a retry never tries to create an order.
        state.errorMessage != null && state.product == null -> viewModel.loadProduct()
        // An order is created only if paying is enabled, the book is not marked purchased, the
        // latest order does not report a prior purchase, and no order is in progress.
        state.product?.payEnabled == true &&
            book.purchased != true &&
            state.latestOrder?.alreadyPurchased != true &&
            !state.isCreatingOrder -> viewModel.createWechatOrder()
    }
}

/**
 * Checks run top to bottom, and the first match decides. For example, logged in with payEnabled
 * true but isCreatingOrder true returns false at the loading or creating check.
 */
private fun isPrimaryActionEnabled(
    state: ProductOfferUiState,
    book: Book,
    isLoggedIn: Boolean
): Boolean = when {
    // Logged-out users get an enabled button so the tap can reach onRequireLogin and open the
    // login prompt.
    !isLoggedIn -> true
    state.errorMessage != null && state.product == null -> true
    book.purchased == true -> false
    state.product?.purchased == true -> false
    state.latestOrder?.alreadyPurchased == true -> false
    // Loading or creating an order disables the button only after the purchased checks, so an
    // already-unlocked book shows as unlocked rather than busy.
    state.isLoading || state.isCreatingOrder -> false
    state.product?.payEnabled == true -> true
    else -> false
}

/**
 * Same condition order as isPrimaryActionEnabled. The label shows why the button is enabled or
 * disabled, and the loading and creating cases are split only to get different texts.
 */
private fun primaryActionText(
    state: ProductOfferUiState,
    book: Book,
    isLoggedIn: Boolean
): String = when {
    !isLoggedIn -> "登录后解锁"
    state.errorMessage != null && state.product == null -> "重新加载"
    book.purchased == true -> "已解锁"
    state.product?.purchased == true -> "已解锁"
    state.latestOrder?.alreadyPurchased == true -> "已解锁"
    state.isLoading -> "加载中..."
    state.isCreatingOrder -> "处理中..."
    state.product?.payEnabled == true -> "立即解锁 →"
    else -> "暂未开放"
}

/**
 * A server-provided display string is used as given. Otherwise the price in fen is converted, and
 * a placeholder is returned when neither value is set.
 */
private fun formatPrice(product: PaymentProduct): String {
    val displayPrice = product.displayPrice
    if (!displayPrice.isNullOrBlank()) {
        // The currency comparison ignores case, so "cny" also gets the yuan sign prefix. Any other
        // currency code is appended after the amount.
        if (product.currency.equals("CNY", ignoreCase = true)) {
            return "¥$displayPrice"
        }
        return "$displayPrice ${product.currency}"
    }
    val priceFen = product.priceFen
    if (priceFen != null) {
        // Prices are stored in fen; shift two decimal places to get yuan.
        val amount = BigDecimal.valueOf(priceFen.toLong()).movePointLeft(2).toPlainString()
        if (product.currency.equals("CNY", ignoreCase = true)) {
            return "¥$amount"
        }
        return "$amount ${product.currency}"
    }
    // Reached only when both the display price and the price in fen are missing.
    return "待配置"
}

/**
 * A null product, while loading or after a failed load, shows a dashed placeholder instead of a
 * price.
 */
private fun resolveBottomBarPrice(product: PaymentProduct?): String {
    if (product == null) {
        return "--.--"
    }
    return formatPrice(product)
}

/**
 * Returns at most one notice, checked in priority order. If the book is purchased and an order
 * error is also set, only the purchased message appears here.
 */
private fun inlineNotice(
    loading: Boolean,
    loadError: String?,
    createOrderError: String?,
    isCreatingOrder: Boolean,
    purchased: Boolean
): OfferNotice? = when {
    // A purchased book hides every progress and error notice in the content area.
    purchased -> OfferNotice(
        message = "当前账号已解锁本册完整权益，可直接开始学习。",
        isError = false
    )
    // Order-creation errors outrank load errors, following the same precedence as the footer.
    createOrderError != null -> OfferNotice(
        message = createOrderError,
        isError = true
    )
    loadError != null -> OfferNotice(
        message = loadError,
        isError = true
    )
    isCreatingOrder -> OfferNotice(
        message = "正在准备微信支付，请稍候...",
        isError = false
    )
    loading -> OfferNotice(
        message = "正在加载商品信息...",
        isError = false
    )
    else -> null
}

// Order creation errors take precedence over load errors.
private fun resolveFooterMessage(errorMessage: String?, createOrderErrorMessage: String?): String? {
    // With createOrderErrorMessage null, errorMessage is returned as is, which may itself be null
    // and then hides the footer text.
    if (createOrderErrorMessage == null) {
        return errorMessage
    }
    return createOrderErrorMessage
}
