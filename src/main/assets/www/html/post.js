// Posts to the IM server through the app's bridge: the body and the reply are encrypted JSON.
function post(path, data, done) {
	var url = iXinClient.getImUrl();
	if (url.charAt(url.length - 1) != '/') url += '/';
	var xhr = new XMLHttpRequest();
	xhr.open('POST', url + path, true);
	xhr.onreadystatechange = function () {
		if (xhr.readyState != 4) return;
		var reply = null;
		try { reply = JSON.parse(iXinClient.AESDeCrypt(xhr.responseText)); } catch (e) {}
		done(reply);
	};
	xhr.send(iXinClient.AESEncrypt(JSON.stringify(data)));
}
function show(text) { document.getElementById('msg').innerHTML = text; }
