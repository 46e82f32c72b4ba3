(function () {
	if (window.OctopusJSBridge) {
		return;
	}
	window.OctopusJSBridge = { native: window.OctopusJSBridgeInterface, inOctopus: true };
	var ready = document.createEvent('Events');
	ready.initEvent('OctopusJSBridgeReady', true, true);
	document.dispatchEvent(ready);
})();
