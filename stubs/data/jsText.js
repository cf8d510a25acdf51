// The question-bank server's script: looks a title up on the external question site.
var SITE = "http://www.chatiba.com";

// [[id, text], ...] of the site's search results; the site answers only with its key cookie.
function getQueryHtml(title, cookie) {
    var page = JavaFun.GET(SITE + "/search?q=" + encodeURIComponent(title), JSON.stringify({"Cookie": String(cookie)}));
    return JSON.parse(String(JavaFun.MATH('<li data-id="(\\w+)">(.*?)</li>', page.body)));
}

// {"titleId": id, "responseStr": the site's detail page} for the server's getAnswer.
function getId(id) {
    var page = JavaFun.POST(SITE + "/detail", "{}", "id=" + encodeURIComponent(id));
    if (String(page.body) == "error") throw new Error("the site is unreachable");
    var found = JSON.parse(String(JavaFun.MATH('<div data-id="(\\w+)">', page.body)));
    return JSON.stringify({"titleId": found.length > 0 ? found[0][0] : null, "responseStr": String(page.body)});
}
