<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<!DOCTYPE html>
<html>
<head><title><c:out value="${productName}"/></title></head>
<body>
<h1><c:out value="${productName}"/></h1>
<p class="welcome"><c:out value="${welcomeTxt}"/></p>
<c:if test="${not empty notificationTxt}"><p class="notification"><c:out value="${notificationTxt}"/></p></c:if>
<c:forEach items="${errorMessages.globalErrors}" var="error">
    <p class="error"><c:out value="${error.defaultMessage}"/></p>
</c:forEach>
<c:set var="loginAction" value="${pageContext.request.contextPath}/login"/>
<c:if test="${not empty queryParameters}"><c:set var="loginAction" value="${loginAction}?${queryParameters}"/></c:if>
<form:form modelAttribute="user" method="post" action="${loginAction}">
    <label>${loginMessageMap['userName']}
        <input id="username" name="username" type="text" value="<c:out value="${empty user.username ? username : user.username}"/>"/></label>
    <form:errors path="username" cssClass="error"/>
    <label>${loginMessageMap['password']} <form:password path="password"/></label>
    <form:errors path="password" cssClass="error"/>
    <c:choose>
        <c:when test="${not empty allApplications}">
            <label>${loginMessageMap['application']}
                <form:select path="application" items="${allApplications}" itemValue="code" itemLabel="code"/>
            </label>
        </c:when>
        <c:otherwise><input type="hidden" name="application" value="<c:out value="${application}"/>"/></c:otherwise>
    </c:choose>
    <button type="submit">${loginMessageMap['login']}</button>
</form:form>
<p class="browsers"><c:out value="${supportedBrowsers}"/></p>
</body>
</html>
