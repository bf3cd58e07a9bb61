// A tap on an image opens it in the app: foo://<image name> (an asset under html/images/, or the image's full URL).
document.addEventListener('click', function (e) {
    var img = e.target;
    if (!img || img.tagName !== 'IMG') return;
    var src = img.getAttribute('src') || '';
    src = src.replace(/^(file:\/\/\/android_asset\/html\/)?images\//, '');
    e.preventDefault();
    window.location.href = 'foo://' + src;
});
