<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html lang="<c:out value="${appLocale.language}"/>">
<head>
<title><c:out value="${productName}"/></title>
<script>
var StringBundles = ${StringBundles};
var preSerializedData = ${preSerializedData};
</script>
</head>
<body>
<h1><c:out value="${productName}"/></h1>
<p class="locale">Locale: <c:out value="${appLocale}"/></p>
<a href="${pageContext.request.contextPath}/logout">Logout</a>
</body>
</html>
