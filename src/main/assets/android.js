// The lesson page's script: hands the word the reader selects to the app, through the
// JavaScript interface that WebViewBase adds as "TextSelection".
(function () {
    function handOn() {
        try {
            var word = window.getSelection().toString().trim();
            if (/^[A-Za-z]+(?:'[A-Za-z]+)?$/.test(word)) {
                TextSelection.jsSelectWord(word);
            }
        } catch (e) {
            TextSelection.jsError(e.message);
        }
    }
    document.addEventListener('mouseup', handOn);
    document.addEventListener('touchend', function () {
        setTimeout(handOn, 300);
    });
})();
