/* Script of the program's pages. The texts tXxx come from ../texts. */

var curid = null;

/* Sends a request; an answer with status 400 is shown to the user, any other goes to done. */
function req(method, url, body, done) {
	var x = new XMLHttpRequest();
	x.open(method, url);
	x.onload = function () {
		if (x.status == 400) {
			alert(x.responseText);
		} else if (done) {
			done(x.responseText);
		}
	};
	x.send(body);
	return false;
}

/* Shows a page part over the page, above the parts already shown. */
function show(html) {
	var layer = document.createElement("div");
	layer.className = "layer";
	layer.innerHTML = "<div>" + html + "</div>";
	document.body.appendChild(layer);
}

function popup(url) {
	return req("GET", url, null, show);
}

function layers() {
	return document.getElementsByClassName("layer");
}

function closetop() {
	var l = layers();
	if (l.length > 0) l[l.length - 1].remove();
}

/* Closes the topmost part; without any left, the page shows the data anew. */
function cancel() {
	closetop();
	if (layers().length == 0) location.reload();
	return false;
}

/* Shows the data anew: a person's details on top, else the page. */
function reshow() {
	var l = layers();
	if (l.length == 0) {
		location.reload();
	} else if (l[l.length - 1].getElementsByClassName("detail").length > 0) {
		closetop();
		openrow(curid);
	}
}

/* After a saved form. */
function refresh() {
	closetop();
	reshow();
}

function addreq(table, id) {
	var url = "formmaster?mode=add&tab=" + encodeURIComponent(table);
	if (id != null) url += "&f=HIT_ID_IDENTITY&v=" + encodeURIComponent(id);
	return popup(url);
}

function addfile(id) {
	return req("GET", "fileref?id=" + encodeURIComponent(id), null, reshow);
}

/* The form of a button, as multipart data: the hidden TABLE comes first. */
function formdata(button) {
	var el = button;
	while (el != null && el.id != "editform") el = el.parentNode;
	return new FormData(el.getElementsByTagName("form")[0]);
}

/* Saves and hands the new id or count on; any other answer is the server's refusal. */
function save(button, mode, done) {
	return req("POST", "hitmd_db?mode=" + mode, formdata(button), function (answer) {
		if (!/^\s*-?\d+\s*$/.test(answer)) {
			alert(answer);
		} else {
			done(answer.trim());
		}
	});
}

function add(button) {
	return save(button, "add", refresh);
}

function addwopen(button) {
	return save(button, "add", function (id) {
		while (layers().length > 0) closetop();
		openrow(id);
	});
}

function upd(button) {
	return save(button, "upd", refresh);
}

function editrow(table, id) {
	return popup("formmaster?mode=upd&tab=" + encodeURIComponent(table) + "&v=" + encodeURIComponent(id));
}

function openrow(id) {
	curid = id;
	return popup("formmaster?mode=detailview&id=" + encodeURIComponent(id));
}

function openfile(id) {
	return req("GET", "fileref?mode=open&id=" + encodeURIComponent(id), null, null);
}

function delrow(table, id) {
	if (!confirm(tDeleteEntry)) return false;
	return req("GET", "hitmd_db?mode=del&table=" + encodeURIComponent(table) + "&id=" + encodeURIComponent(id), null, reshow);
}

function commentedit(id) {
	var old = document.getElementsByClassName("comment");
	return req("GET", "formmaster?mode=comment_edit&id=" + encodeURIComponent(id), null, function (html) {
		show(html);
		if (old.length > 0) document.getElementById("commentedit").value = old[old.length - 1].textContent;
	});
}

/* Schema editor: add a field from the form of the element. */
function sub3(element, url, reload) {
	var form = element.form;
	url += "&field=" + encodeURIComponent(form.field.value) + "&tab=" + encodeURIComponent(form.tab.value);
	return func_sub(element, url, reload, true);
}

/* Schema editor: a request with plain parameters; a delete asks first. */
function func_sub(element, url, reload, noask) {
	if (!noask && !confirm(tSchemaEdit_ReallyDel)) return false;
	return req("GET", url, null, function () {
		if (reload) location.reload();
	});
}

/* The database chooser: in the main window a chosen database opens there. */
function initdone() {
	if (location.pathname.indexOf("/hitmd") == 0) {
		location.href = "hitmd";
	} else {
		location.reload();
	}
}

function initopen() {
	var data = new FormData();
	data.append("initselector", document.getElementById("initselector").value || "nothing");
	data.append("openro", document.getElementById("openro").checked ? "true" : "false");
	data.append("alwaysopen", document.getElementById("alwaysopen").checked ? "true" : "false");
	return req("POST", "setupinit?mode=open", data, initdone);
}

function initcreate() {
	return req("GET", "setupinit?mode=create", null, initdone);
}

function initclear() {
	return req("GET", "setupinit?mode=clear", null, function () { location.reload(); });
}
