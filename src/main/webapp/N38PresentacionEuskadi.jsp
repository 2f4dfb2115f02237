<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="java.io.File,
		javax.xml.parsers.DocumentBuilderFactory,
		org.w3c.dom.Document,
		n38a.exe.N38ConstantesLogin,
		n38a.exe.N38UrlsIntegracionPortal,
		n38a.exe.N38UrlsIntegracionPortalesFactory,
		n38a.exe.fea.N38CoordenadasFea,
		n38a.exe.fea.N38DatosPinPadFea,
		n38a.exe.fea.N38PinpadFea" %>
<%
	/* Urls del portal que integra el login, de la configuración */
	String n38LoginItxura = (String) request.getAttribute("n38LoginItxura");
	Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(N38ConstantesLogin.n38PathN38a));
	N38UrlsIntegracionPortal portal = N38UrlsIntegracionPortalesFactory.getInstancia()
			.getN38UrlsIntegracionPortales("n38urlsintegracionportales", doc, N38ConstantesLogin.urlsAbsolutas)
			.getUrlsPortalIntegrado(n38LoginItxura, request);

	/* Tarjeta de coordenadas: N38FiltroIJ lee de la sesión las letras y la secuencia del pinpad */
	N38CoordenadasFea coordenadas = new N38CoordenadasFea();
	N38DatosPinPadFea pinpad = new N38PinpadFea().pinpadImage();
	session.setAttribute("coords", coordenadas.getCoordenadas());
	session.setAttribute("secuencia", pinpad.getSecuenciaCoordenadasPinpad());

	String datosPeticionFea = (String) request.getAttribute("datosPeticionFea");
%>
<!DOCTYPE html>
<html>
<head><title>Login</title></head>
<body>
<p>n38LoginMota: <%= request.getAttribute("n38LoginMota") %>,
   n38LoginUsu: <%= request.getAttribute("n38LoginUsu") %>,
   n38LoginItxura: <%= n38LoginItxura %></p>
<% if(datosPeticionFea != null) { %>
<p>datosPeticionFea: <%= datosPeticionFea %></p>
<% } %>
<!-- El login del portal (n38login) es la url de N38FiltroIJ -->
<form method="post" action="<%= portal.getLogin() %>">
	<p>Tarjeta <input name="tarjeta"> Contraseña <input type="password" name="password"></p>
	<p><img src="<%= pinpad.getImagenTecladoPinpad() %>" alt="pinpad"></p>
	<p>Posición en el pinpad de las coordenadas
		<%= coordenadas.getCoord1() %> <input name="coord1" size="1">
		<%= coordenadas.getCoord2() %> <input name="coord2" size="1">
		<%= coordenadas.getCoord3() %> <input name="coord3" size="1"></p>
	<p><input type="submit" value="Entrar"></p>
</form>
<p><a href="<%= portal.getRechazo() %>">Rechazo</a>
 | <a href="<%= portal.getCambioPassw() %>">Cambio de contraseña</a>
 | <a href="<%= portal.getAvisoLoginPortal() %>">Aviso de login en el portal</a></p>
</body>
</html>
