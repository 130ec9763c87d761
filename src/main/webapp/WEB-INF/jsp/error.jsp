<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><title><c:out value="${productName}"/></title></head>
<body>
<h1><c:out value="${productName}"/></h1>
<c:set var="cause" value="${not empty param.cause and not empty errorMessageMap[param.cause] ? param.cause : 'sessionStopped'}"/>
<p class="error">${errorMessageMap[cause]}</p>
<p><a href="${pageContext.request.contextPath}/login">${errorMessageMap['loginPageButton']}</a></p>
</body>
</html>
