/*
 * Four no-argument page actions; WebAppInterface implements each by calling a same-named
 * JavaScript function.
 */
package app.bridge.callback;

public interface PageActions {
    void getCartCount();

    void getPageTitle();

    void goCartPage();

    void showMenu();
}
