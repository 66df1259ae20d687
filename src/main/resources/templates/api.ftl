<?xml version="1.0" encoding="UTF-8" standalone="yes"?>
<#--
  word/document.xml of one API's Word file (word.modelFtlPath): DocxUtil.getData fills the
  INTERFACE_* values, createXmlOrDoc renders this, replaceFileStr adds links, createDocx puts the
  result into apimodel.docx. Descriptions and demos come XML-escaped (demos with <w:br/> line
  breaks); the other values are escaped here. Parameter lists hold ObjectModel beans.
-->
<#macro cell text bold=false><w:tc><w:p><w:r><#if bold><w:rPr><w:b/></w:rPr></#if><w:t xml:space="preserve">${text}</w:t></w:r></w:p></w:tc></#macro>
<#macro table><w:tbl><w:tblPr><w:tblStyle w:val="TableGrid"/><w:tblW w:w="5000" w:type="pct"/><w:tblBorders><w:top w:val="single" w:sz="4" w:space="0" w:color="808080"/><w:left w:val="single" w:sz="4" w:space="0" w:color="808080"/><w:bottom w:val="single" w:sz="4" w:space="0" w:color="808080"/><w:right w:val="single" w:sz="4" w:space="0" w:color="808080"/><w:insideH w:val="single" w:sz="4" w:space="0" w:color="808080"/><w:insideV w:val="single" w:sz="4" w:space="0" w:color="808080"/></w:tblBorders></w:tblPr><#nested></w:tbl><w:p/></#macro>
<#macro row label value><w:tr><@cell text=label bold=true/><@cell text=value/></w:tr></#macro>
<#macro params list><@table><w:tr><@cell text="Name" bold=true/><@cell text="Type" bold=true/><@cell text="Required" bold=true/><@cell text="Description" bold=true/><@cell text="Example" bold=true/></w:tr><#list list as p><w:tr><@cell text=p.name!""/><@cell text=(p.type!"")?string/><@cell text=p.required?string("Yes", "No")/><@cell text=p.description!""/><@cell text=p.example!""/></w:tr></#list></@table></#macro>
<#macro heading text><w:p><w:pPr><w:keepNext/></w:pPr><w:r><w:rPr><w:b/></w:rPr><w:t>${text}</w:t></w:r></w:p></#macro>
<#macro demo text><w:p><w:r><w:rPr><w:rFonts w:ascii="Courier New" w:hAnsi="Courier New"/><w:sz w:val="18"/></w:rPr><w:t xml:space="preserve">${text?replace("<w:br/>", "</w:t><w:br/><w:t xml:space=\"preserve\">")}</w:t></w:r></w:p></#macro>
<w:document xmlns:w="http://schemas.openxmlformats.org/wordprocessingml/2006/main" xmlns:r="http://schemas.openxmlformats.org/officeDocument/2006/relationships"><w:body>
<w:p><w:r><w:rPr><w:b/><w:sz w:val="28"/></w:rPr><w:t xml:space="preserve">${(INTERFACE_NAME!"")?xml}</w:t></w:r></w:p>
<@table>
<@row label="Description" value=INTERFACE_DESC!""/>
<@row label="Group" value=(INTERFACE_GROUP!"")?xml/>
<@row label="Version" value=(INTERFACE_VERSION!"")?xml/>
<@row label="Protocol" value=(INTERFACE_PROTOCOL!"")?xml/>
<@row label="Path" value=(INTERFACE_PATH!"")?xml/>
<@row label="Method" value=(INTERFACE_METHOD!"")?xml/>
<@row label="Request type" value=(INTERFACE_REQ_TYPE!"")?xml/>
<@row label="Response type" value=(INTERFACE_RES_TYPE!"")?xml/>
</@table>
<@heading text="Request parameters"/>
<@params list=INTERFACE_BODY_LIST![]/>
<#if INTERFACE_REQ_DEMO??><@heading text="Request example"/><@demo text=INTERFACE_REQ_DEMO/></#if>
<@heading text="Response parameters"/>
<@params list=INTERFACE_RES_LIST![]/>
<#if INTERFACE_RES_DEMO??><@heading text="Response example"/><@demo text=INTERFACE_RES_DEMO/></#if>
<w:sectPr><w:pgSz w:w="11906" w:h="16838"/><w:pgMar w:top="1440" w:right="1440" w:bottom="1440" w:left="1440" w:header="720" w:footer="720" w:gutter="0"/></w:sectPr>
</w:body></w:document>
