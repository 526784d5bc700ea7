// Script of the stand-in shop's pages (stubs/server): reports the page's title and cart count to
// the app's bridge, window.android (app/bridge/WebAppInterface), and answers the calls the app
// makes into the page. Each page sets `shop` = {title, cartCount} before loading this file.
function getCartCount() {
    if (window.android) window.android.onReceiveCartCount(String(shop.cartCount));
}

function getPageTitle() {
    if (window.android) window.android.onReceivePageTitle(shop.title);
}

function showMenu() {
    var menu = document.getElementById('menu');
    menu.style.display = menu.style.display == 'none' ? 'block' : 'none';
}

function goCartPage() {
    location.href = '${server}/shop/cart.html';
}

function goPopup() {
    if (window.android) window.android.goPopup('${server}/shop/popup.html');
}

if (window.android) {
    window.android.setCartCount(String(shop.cartCount));
    window.android.setPageTitle(shop.title);
}
