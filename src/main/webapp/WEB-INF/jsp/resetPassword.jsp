<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<!DOCTYPE html>
<html>
<head><title><c:out value="${productName}"/></title></head>
<body>
<h1>${loginMessageMap['changePassword']}</h1>
<c:forEach items="${errorMessages.globalErrors}" var="error">
    <p class="error"><c:out value="${error.defaultMessage}"/></p>
</c:forEach>
<form:form modelAttribute="passwordChange" method="post" action="${pageContext.request.contextPath}/resetPassword">
    <label>${loginMessageMap['userName']} <form:input path="username"/></label>
    <form:errors path="username" cssClass="error"/>
    <label>${loginMessageMap['currentPassword']} <form:password path="currentPassword"/></label>
    <form:errors path="currentPassword" cssClass="error"/>
    <label>${loginMessageMap['newPassword']} <form:password path="newPassword"/></label>
    <form:errors path="newPassword" cssClass="error"/>
    <label>${loginMessageMap['confirmNewPassword']} <form:password path="confirmPassword"/></label>
    <form:errors path="confirmPassword" cssClass="error"/>
    <button type="submit">${loginMessageMap['save']}</button>
</form:form>
</body>
</html>
