<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><title><c:out value="${productName}"/></title><meta http-equiv="refresh" content="30"></head>
<body>
<h1><c:out value="${productName}"/></h1>
<p class="restarting">The service is restarting. This page tries again in a moment.</p>
</body>
</html>
