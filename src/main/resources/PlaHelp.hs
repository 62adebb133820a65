<?xml version="1.0" encoding="UTF-8"?>
<!DOCTYPE helpset PUBLIC "-//Sun Microsystems Inc.//DTD JavaHelp HelpSet Version 2.0//EN" "http://java.sun.com/products/javahelp/helpset_2_0.dtd">
<helpset version="2.0">
	<title>PLA - Online Help</title>
	<maps>
		<homeID>HelpAnchor</homeID>
		<mapref location="esac/archive/pla/cl/ui/resource/help/Map.jhm"/>
	</maps>
	<view>
		<name>TOC</name>
		<label>Contents</label>
		<type>javax.help.TOCView</type>
		<data>esac/archive/pla/cl/ui/resource/help/toc.xml</data>
	</view>
</helpset>
