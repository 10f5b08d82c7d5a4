/*
 * Stand-in server web pages (see StandInServer): the pages the app's web views open
 * (ComWebView, CommonWebViewActivity), the files of stubs/server/web under /web/.
 * bridge.html calls the app's JS bridge ctappjs and shows the answers it gets back.
 */
package server;

class WebEndpoints {

    static void register(StandInServer server) {
        server.files("/web/", "web");
    }
}
