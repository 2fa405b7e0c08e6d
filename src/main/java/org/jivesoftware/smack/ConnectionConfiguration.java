/*
 * Holds, in plain mutable fields, where to connect (host, port, service name), the trust-store and
 * feature switches, and the login name, password and resource. The constructor only sets the
 * address through setXmppSvrIpPort, and nothing is checked, so null strings or any int port are
 * kept as given. Values can change after construction: the setters overwrite in place, and
 * PacketReader replaces the service name with the server's "from" attribute when the stream opens.
 */
package org.jivesoftware.smack;

/**
 * Where and how XMPPConnection connects, and whom it logs in as: connect() logs in with the
 * login info set here, and forcelogin asks the server to push out another session of the user.
 * No TLS, compression or SASL is done; their switches are kept as the app sets them.
 */
public class ConnectionConfiguration {
	private String serviceName;
	private String host;
	private int port;
	private String truststorePath;
	private String truststoreType;
	private String truststorePassword;
	/**
	 * Defaults: security enabled, compression off, SASL on, reconnection, roster loading and
	 * presence sending on, and forced login off.
	 */
	private SecurityMode securityMode = SecurityMode.enabled;
	private boolean compressionEnabled = false;
	private boolean saslAuthenticationEnabled = true;
	/**
	 * Copied from Connection.DEBUG_ENABLED when the object is built, so a later change to that
	 * flag does not reach an existing configuration.
	 */
	private boolean debuggerEnabled = Connection.DEBUG_ENABLED;
	private boolean reconnectionAllowed = true;
	private boolean rosterLoadedAtLogin = true;
	private boolean sendPresence = true;
	private boolean forcelogin = false;
	/**
	 * These three stay null until setLoginInfo is called.
	 */
	private String username;
	/**
	 * Kept as a plain String for as long as this object lives.
	 */
	private String password;
	private String resource;

	public ConnectionConfiguration(String host, int port, String serviceName) {
		setXmppSvrIpPort(host, port, serviceName);
	}

	/** Points the connection at another server, for the next connect. */
	public void setXmppSvrIpPort(String host, int port, String serviceName) {
		this.host = host;
		this.port = port;
		this.serviceName = serviceName;
	}

	/**
	 * Sets the three login values together, with no check; a later call replaces all three.
	 */
	public void setLoginInfo(String username, String password, String resource) {
		this.username = username;
		this.password = password;
		this.resource = resource;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getResource() {
		return resource;
	}

	public boolean isForcelogin() {
		return forcelogin;
	}

	public void setForcelogin(boolean forcelogin) {
		this.forcelogin = forcelogin;
	}

	public String getServiceName() {
		return serviceName;
	}

	/**
	 * PacketReader also calls this with the stream header's from attribute, so after connecting
	 * the service name is the one the server reports.
	 */
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public SecurityMode getSecurityMode() {
		return securityMode;
	}

	public void setSecurityMode(SecurityMode securityMode) {
		this.securityMode = securityMode;
	}

	public String getTruststorePath() {
		return truststorePath;
	}

	public void setTruststorePath(String truststorePath) {
		this.truststorePath = truststorePath;
	}

	public String getTruststoreType() {
		return truststoreType;
	}

	public void setTruststoreType(String truststoreType) {
		this.truststoreType = truststoreType;
	}

	public String getTruststorePassword() {
		return truststorePassword;
	}

	public void setTruststorePassword(String truststorePassword) {
		this.truststorePassword = truststorePassword;
	}

	public boolean isCompressionEnabled() {
		return compressionEnabled;
	}

	public void setCompressionEnabled(boolean compressionEnabled) {
		this.compressionEnabled = compressionEnabled;
	}

	public boolean isSASLAuthenticationEnabled() {
		return saslAuthenticationEnabled;
	}

	public void setSASLAuthenticationEnabled(boolean saslAuthenticationEnabled) {
		this.saslAuthenticationEnabled = saslAuthenticationEnabled;
	}

	public boolean isDebuggerEnabled() {
		return debuggerEnabled;
	}

	public void setDebuggerEnabled(boolean debuggerEnabled) {
		this.debuggerEnabled = debuggerEnabled;
	}

	public boolean isReconnectionAllowed() {
		return reconnectionAllowed;
	}

	public void setReconnectionAllowed(boolean reconnectionAllowed) {
		this.reconnectionAllowed = reconnectionAllowed;
	}

	public boolean isRosterLoadedAtLogin() {
		return rosterLoadedAtLogin;
	}

	public void setRosterLoadedAtLogin(boolean rosterLoadedAtLogin) {
		this.rosterLoadedAtLogin = rosterLoadedAtLogin;
	}

	public boolean isSendPresence() {
		return sendPresence;
	}

	public void setSendPresence(boolean sendPresence) {
		this.sendPresence = sendPresence;
	}

	/**
	 * Only stored and returned by this class, which acts on none of the three values itself.
	 */
	public static enum SecurityMode {
		required, enabled, disabled
	}
}
